/*
 * Ties the dialog's window events to its cleanup on close, and off Mac repaints the custom title
 * bar whenever the dialog gains or loses activation.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class StudyLogWindowListener extends WindowAdapter
{
  private StudyLogDialog owner;

  StudyLogWindowListener(StudyLogDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void windowClosing(WindowEvent ev)
  {
    // Saves the bounds, disposes the dialog and clears the instance.
    owner.cleanup();
  }

  @Override
  public void windowActivated(WindowEvent e)
  {
    if (CommonUtils.isMac())
      return;
    if (owner.titleBar != null)
      owner.titleBar.repaint();
  }

  @Override
  public void windowDeactivated(WindowEvent e)
  {
    if (CommonUtils.isMac())
      return;
    if (owner.titleBar != null)
      owner.titleBar.repaint();
  }
}
