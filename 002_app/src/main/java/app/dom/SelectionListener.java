/*
 * Refreshes the strategies dialog's buttons on every selection change, including the intermediate
 * events fired while a selection is still being adjusted.
 */
package app.dom;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener
  implements ListSelectionListener
{
  SelectionListener(ManageStrategiesDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public final void valueChanged(ListSelectionEvent e)
  {
    this.dialog.updateButtonStates();
  }

  private ManageStrategiesDialog2 dialog;
}
