/*
 * Reacts only when a Position item is selected while the dialog is not updating, then reloads the
 * dialog in market mode and lays it out again.
 */
package app.dom;

import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Position;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Choosing another position loads its exit orders into the dialog. */
final class PositionSelectListener implements ItemListener {
  private final ClosePositionDialog3 dialog;

  PositionSelectListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    // A combo change also fires DESELECTED for the old item, so only SELECTED gets past this test.
    if (e.getStateChange() != ItemEvent.SELECTED || dialog.updating) return;
    Object selection = dialog.positionCombo.getSelectedItem();
    if (!(selection instanceof Position)) return;
    dialog.initFromPosition((Position) selection, OrderType.MKT);
    dialog.layoutComponents();
    dialog.pack();
  }
}
