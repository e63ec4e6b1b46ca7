/*
 * Rebuilds the Swing search panel when its type combo changes: it clears the rows, rebuilds the
 * columns and layout for the current mode, moves focus and hides the owner's warning icon.
 */
package app.orders2;

import com.melsanex.platform.common.Enums.InstrumentType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class InstrumentTypeChangeListener implements ItemListener {
  private SwingSearchPanel p;

  InstrumentTypeChangeListener(SwingSearchPanel p) {
    this.p = p;
  }

  @Override
  final
  public void itemStateChanged(ItemEvent e) {
    // Swing combo boxes report both the deselection and the new selection, so this can run twice
    // per switch. Each pass works from the current selection.
    p.tableModel.clear();

    if(p.isOptionSearch()) {
      p.populateTable(InstrumentType.OPTION);
    }
    else {
      p.populateTable(InstrumentType.STOCK);
    }

    p.bindListeners();
    p.populateTable(p.getInstrumentType());
    p.underlyingField.requestFocusInWindow();
    p.owner.getWarningIcon().hide();
  }
}
