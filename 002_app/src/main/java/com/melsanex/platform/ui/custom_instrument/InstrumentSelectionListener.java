/*
 * Forwards each update from the instrument selector to ChooseInstrumentsPanel.updateState, so the
 * Next button follows the selection.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.platform.databean.UpdateListener;

final class InstrumentSelectionListener implements UpdateListener {
  private ChooseInstrumentsPanel panel;

  InstrumentSelectionListener(ChooseInstrumentsPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void updated() {
    panel.updateState();
  }
}
