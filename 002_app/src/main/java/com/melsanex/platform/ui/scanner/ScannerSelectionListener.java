/*
 * Re-runs InstrumentListPanel.updateButtons on every selection event, including those fired while
 * a selection is still being adjusted.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Updates the buttons whenever the selection changes */
final class ScannerSelectionListener implements ListSelectionListener {
  private InstrumentListPanel owner;

  ScannerSelectionListener(InstrumentListPanel owner) { this.owner = owner; }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    owner.updateButtons();
  }
}
