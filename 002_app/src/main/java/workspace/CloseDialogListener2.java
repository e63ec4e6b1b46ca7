/*
 * Action listener that closes its owner dialog by hiding the window first and then disposing it,
 * which releases its native window resources.
 */
package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener2
  implements ActionListener
{
  private AdvancedSettingsDialog owner;

  CloseDialogListener2(AdvancedSettingsDialog advancedSettingsDialog)
  {
    this.owner = advancedSettingsDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.setVisible(false);
    this.owner.dispose();
  }
}
