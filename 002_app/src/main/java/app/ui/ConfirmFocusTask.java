/*
 * Runnable that moves keyboard focus to one button; ConfirmDialog queues it with invokeLater for
 * its Yes button.
 */
package app.ui;

import javax.swing.JButton;

final class ConfirmFocusTask implements Runnable
{
  ConfirmFocusTask(ConfirmDialog detailsDialog, JButton button)
  {
    m_button = button;
  }

  @Override
  public final void run()
  {
    m_button.requestFocus();
  }

  private JButton m_button;
}
