/*
 * Runnable that puts keyboard focus on one button; WarningDialog queues it with invokeLater for
 * its OK button.
 */
package app.ui;

import javax.swing.JButton;

final class WarningFocusTask implements Runnable
{
  WarningFocusTask(WarningDialog detailsDialog, JButton button)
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
