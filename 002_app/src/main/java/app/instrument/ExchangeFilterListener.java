/*
 * Reapplies the dialog's filter on every item event from the exchange combo, both deselect and
 * select.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ExchangeFilterListener implements ItemListener {
  private InstrumentManagerDialog dialog;

  ExchangeFilterListener(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    dialog.applyFilter();
  }
}
