/*
 * JavaFX wizard step, between the intro and bar-size steps, that shows a ScanListPanel bound to
 * the parent wizard's ScanInfo. prepare has the panel copy its items into that ScanInfo. Leaving
 * the step is allowed only when the panel reports no errors, that is, when its list is not empty.
 */
package com.melsanex.platform.ui.scanner;

import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

public final class InstrumentsWizardPage extends WizardPage {
  private ScanListPanel scanListPanel;

  public InstrumentsWizardPage(ScannerWizardFX parent) {
    super(ScannerWizardFX.Panel.CHOOSE_INSTRUMENTS, ScannerWizardFX.Panel.INTRO,
        ScannerWizardFX.Panel.CHOOSE_BAR_SIZES);
    setHeader("MSG_SCANNER_INSTRUMENTS", 800);
    scanListPanel = new ScanListPanel(this, parent.getScanInfo());
  }

  @Override
  public final void prepare() {
    scanListPanel.refresh();
  }

  @Override
  protected final Pane buildContent() {
    return scanListPanel;
  }

  /** The panel's list changed: Next follows whether it holds an instrument. */
  @Override
  public final void notifyListeners() {
    updateEnabledState();
  }

  @Override
  public final boolean canLeave() {
    if (!scanListPanel.hasErrors()) return true;
    return false;
  }
}
