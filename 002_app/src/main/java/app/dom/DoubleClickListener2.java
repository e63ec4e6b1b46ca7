/*
 * Turns a double-click in the strategy list into a programmatic press of the Edit button. Single
 * clicks and triple clicks, whose count is not 2, are ignored.
 */
package app.dom;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener2 extends MouseAdapter
{
  DoubleClickListener2(ManageStrategiesDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() != 2) return;
    this.dialog.editButton.doClick();
  }

  private ManageStrategiesDialog2 dialog;
}
