/*
 * JavaFX wizard page for optimizer settings that hosts an OptimizeSettingsFxPane bound to the
 * dialog's strategy analysis. It is marked complete as soon as it is created. It refreshes the
 * pane in prepare and titles the dialog with the study name when shown. It blocks leaving while
 * the pane reports that it is busy.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javafx.scene.layout.Pane;

import app.ui2.WizardPage;

/**
 * The optimizer settings panel
 */
public final class OptimizeSettingsPanelFX extends WizardPage {
  private OptimizeSettingsFxPane settingsPanel;

  public OptimizeSettingsPanelFX(BTSettingsWizardFX dialog) {
    super(BTSettingsWizardFX.Panel.OPTIMIZER_SETTINGS, BTSettingsWizardFX.Panel.EXEC_SETTINGS, null);
    setHeader("MSG_OPTIMIZE_SETTINGS", 800);
    settingsPanel = new OptimizeSettingsFxPane(this, dialog.getStrategyAnalysis());
    setComplete(true);
  }

  @Override
  protected final Pane buildContent() {
    return settingsPanel;
  }

  @Override
  public final void onPageShown() {
    dialog.setTitle(getString("TITLE_BACKTEST_OPTIMIZE_SETTINGS", ((BTSettingsWizardFX) dialog).getStrategyAnalysis().getModel().getStudyInfo().getName()));
  }

  @Override
  public final void prepare() {
    settingsPanel.refresh();
  }

  @Override
  public final boolean canLeave() {
    return !settingsPanel.isBusy(); // Don't leave if busy
  }
}
