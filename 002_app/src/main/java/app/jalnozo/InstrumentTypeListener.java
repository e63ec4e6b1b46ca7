/*
 * Reloads the result table for the newly selected instrument type. It ignores the deselect event
 * the combo box also fires for the old item, and does nothing while the panel's searchOnOpen flag
 * is set.
 */
package app.jalnozo;

import com.melsanex.platform.common.Enums.InstrumentType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The instrument type listener */
final class InstrumentTypeListener implements ItemListener {

  private SymbolSearchPanel panel;


  InstrumentTypeListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED || panel.searchOnOpen) return;

    InstrumentType t = (InstrumentType) panel.typeCombo.getSelectedItem();
    panel.onTypeChanged(t);
    panel.populateTable(t);
  }
}
