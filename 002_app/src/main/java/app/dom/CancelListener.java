/*
 * Closes the order presets dialog without saving anything: it hides the dialog and then disposes
 * it, releasing its window resources.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener
  implements ActionListener
{
  CancelListener(OrderPresetsDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }

  private OrderPresetsDialog dialog;
}
