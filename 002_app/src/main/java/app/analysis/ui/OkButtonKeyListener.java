/*
 * Makes releasing Enter click the OK button of a SwingVisibilityDialog while that button is
 * enabled, which runs ApplyVisibilityListener as a click would.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OkButtonKeyListener extends KeyAdapter
{
  // Components

  private SwingVisibilityDialog dialog;

  // Constructor

  OkButtonKeyListener(SwingVisibilityDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  // Events

  @Override
  public final void keyReleased(KeyEvent e)
  {
    if (dialog.okButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER)
      dialog.okButton.doClick();
  }
}
