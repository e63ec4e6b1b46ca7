/*
 * Passes the Close button's action on to the strategies dialog's own close method and does nothing
 * else with the event.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener3
  implements ActionListener
{
  CloseListener3(ManageStrategiesDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.close();
  }

  private ManageStrategiesDialog2 dialog;
}
