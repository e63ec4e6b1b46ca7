/*
 * A wizard page for the DATA_SETTINGS step that hosts a DataSettingsPanel as its content.
 * onPageShown rebuilds the panel's layout, prepare writes the controls back into the analysis, and
 * canLeave blocks leaving the page while the panel reports validation errors.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

public final class Dockable extends WizardPage {
  private DataSettingsPanel dataPanel;

  public Dockable(BTSettingsWizardFX owner) {
    super(BTSettingsWizardFX.Panel.DATA_SETTINGS, BTSettingsWizardFX.Panel.CHOOSE_INSTRUMENTS, BTSettingsWizardFX.Panel.EXEC_SETTINGS);
    setHeader("MSG_DATA_SETTINGS", 800);

    dataPanel = new DataSettingsPanel(this, owner.getStrategyAnalysis());
  }

  @Override
  public final void prepare() {
    dataPanel.refresh();
  }

  @Override
  public final void onPageShown() {
    dataPanel.reset();
  }

  @Override
  protected final Pane buildContent() {
    return dataPanel;
  }

  @Override
  public final boolean canLeave() {
    if (!dataPanel.hasErrors())
      return true;
    return false;
  }
}
