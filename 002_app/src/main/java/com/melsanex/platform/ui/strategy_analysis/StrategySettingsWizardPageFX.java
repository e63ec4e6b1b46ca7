/*
 * JavaFX wizard page that shows a StrategySettingsPaneFX. On each show it rebuilds the pane and
 * retitles the dialog with the study name, on hide it refreshes the trade options, and it blocks
 * leaving while the pane reports errors.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui2.WizardPage;

import com.melsanex.platform.databean.StrategyAnalysis;

import javafx.scene.layout.Pane;

public final class StrategySettingsWizardPageFX extends WizardPage {
  public StrategySettingsWizardPageFX(BTSettingsWizardFX owner) {
    super(BTSettingsWizardFX.Panel.STRATEGY_SETTINGS, BTSettingsWizardFX.Panel.INTRO, BTSettingsWizardFX.Panel.CHOOSE_INSTRUMENTS);
    settingsPane = new StrategySettingsPaneFX(this, owner.getStrategyAnalysis());
    settingsPane.setPadding(createPadding(5));
  }

  @Override
  protected final Pane buildContent() {
    return settingsPane;
  }

  @Override
  public final boolean canLeave() {
    return !settingsPane.hasErrors();
  }

  @Override
  public final void onPageShown() {
    // dialog must be a BTSettingsWizardFX, and the page title uses the study name from its
    // analysis model.
    StrategyAnalysis analysis = ((BTSettingsWizardFX) dialog).getStrategyAnalysis();
    dialog.setTitle(getString("TITLE_STRATEGY_SETTINGS", analysis.getModel().getStudyInfo().getName()));
    settingsPane.buildUI();
  }

  @Override
  public final void onPageHidden() {
    settingsPane.refresh();
    super.onPageHidden();
  }

  private StrategySettingsPaneFX settingsPane;
}
