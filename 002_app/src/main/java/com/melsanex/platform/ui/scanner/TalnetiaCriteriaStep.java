/*
 * JavaFX wizard step for Talnetia criteria: it copies the panel's values into the wizard's
 * ScanInfo in prepare and refuses to leave while the panel shows errors.
 */
package com.melsanex.platform.ui.scanner;

import javafx.scene.layout.Pane;

import app.ui2.WizardPage;

/**
 * Wizard step that hosts a TalnetiaCriteriaPanel bound to the wizard's ScanInfo.
 */
public final class TalnetiaCriteriaStep extends WizardPage {

  private TalnetiaCriteriaPanel criteriaPanel;

  public TalnetiaCriteriaStep(ScannerWizardFX wiz) {
    super(ScannerWizardFX.Panel.CHOOSE_TALNETIA_CRITERIA, ScannerWizardFX.Panel.CHOOSE_BAR_SIZES, null);
    setHeader("MSG_TALNETIA_SCANNER_CRITERIA", 800);
    criteriaPanel = new TalnetiaCriteriaPanel(this, wiz.getScanInfo());
    // Marked complete from the start; validity is checked when leaving, by canLeave.
    setComplete(true);
  }

  @Override
  public final void prepare() {
    // refresh copies the pattern, both bar counts and the use-all-data flag from the controls into
    // the ScanInfo.
    criteriaPanel.refresh();
  }

  @Override
  protected final Pane buildContent() {
    return criteriaPanel;
  }

  @Override
  public final boolean canLeave() {
    return !criteriaPanel.hasErrors();
  }
}
