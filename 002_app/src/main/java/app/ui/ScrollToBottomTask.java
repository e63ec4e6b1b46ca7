/*
 * Scrolls the dialog's log table to its last rows by moving the vertical scroll bar to its
 * maximum.
 */
package app.ui;

import javax.swing.JScrollBar;

final class ScrollToBottomTask implements Runnable
{
  private StudyLogDialog owner;

  ScrollToBottomTask(StudyLogDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void run()
  {
    JScrollBar vsb = owner.logScrollPane.getVerticalScrollBar();
    vsb.setValue(vsb.getMaximum());
  }
}
