/*
 * Makes releasing Enter click the cancel button of a SwingVisibilityDialog while that button is
 * enabled, running its action listeners as a mouse click would.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CancelButtonKeyListener extends KeyAdapter
{
  // Components

  private SwingVisibilityDialog dialog;

  // Constructor

  CancelButtonKeyListener(SwingVisibilityDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  // Events

  @Override
  public final void keyReleased(KeyEvent e)
  {
    if (dialog.cancelButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER)
      dialog.cancelButton.doClick();
  }
}
