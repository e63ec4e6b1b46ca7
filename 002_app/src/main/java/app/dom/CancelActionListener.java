/*
 * A Swing button listener that only calls close on the strategy dialog it was built with. It reads
 * none of the dialog's fields.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener
  implements ActionListener
{
  private EntryExitStrategySwingDialog dialog;

  CancelActionListener(EntryExitStrategySwingDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.close();
  }
}
