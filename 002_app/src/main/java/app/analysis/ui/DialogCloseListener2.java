/*
 * Closes a SwingVisibilityDialog without applying anything: it hides the dialog and then disposes
 * it, releasing its window resources.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener
{
  // Components

  private SwingVisibilityDialog dialog;

  // Constructor

  DialogCloseListener2(SwingVisibilityDialog dialog)
  {
    this.dialog = dialog;
  }

  // Action events

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
