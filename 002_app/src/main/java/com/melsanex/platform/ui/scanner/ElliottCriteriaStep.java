/*
 * Shows the Elliott criteria pane, built on the wizard's scan info, as a wizard step; each prepare
 * refreshes the pane, and the step cannot be left while the pane reports errors.
 */
package com.melsanex.platform.ui.scanner;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

/** Elliott wave criteria step of the JavaFX scanner wizard; the counterpart of TalnetiaCriteriaStep. */
final class ElliottCriteriaStep extends WizardPage {

  private ElliottScanCriteriaPaneFX criteriaPanel;

  ElliottCriteriaStep(ScannerWizardFX wiz) {
    // This step follows the bar size step and names no next step.
    super(ScannerWizardFX.Panel.CHOOSE_EW_CRITERIA, ScannerWizardFX.Panel.CHOOSE_BAR_SIZES, null);
    setHeader("MSG_EW_SCANNER_CRITERIA", 800);
    criteriaPanel = new ElliottScanCriteriaPaneFX(this, wiz.getScanInfo());
    setComplete(true);
  }

  @Override
  public final void prepare() {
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
