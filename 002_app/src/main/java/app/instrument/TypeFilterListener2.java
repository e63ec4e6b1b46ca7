/*
 * Reapplies the dialog's filter on every item event from the type combo, both deselect and select.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TypeFilterListener2 implements ItemListener {
  private InstrumentManagerDialog dialog;

  TypeFilterListener2(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    dialog.applyFilter();
  }
}
