/*
 * Window listener for the watch-list frame. Closing calls the frame's cleanup. Activation and
 * deactivation repaint the watch-list panel, unless CommonUtils reports the application suspended
 * or the frame has no panel.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WatchListWindowListener extends WindowAdapter
{
  private WatchListFrame owner;

  WatchListWindowListener(WatchListFrame owner)
  {
    this.owner = owner;
  }

  @Override
  public final void windowClosing(WindowEvent ev0)
  {
    owner.cleanup();
  }

  @Override
  public final void windowActivated(WindowEvent ev0)
  {
    // Suspended state skips the repaint, as it does on deactivation.
    if (CommonUtils.isSuspended()) return;
    if (owner.watchListPanel != null) owner.watchListPanel.repaint();
  }

  @Override
  public final void windowDeactivated(WindowEvent ev0)
  {
    if (CommonUtils.isSuspended()) return;
    if (owner.watchListPanel != null) owner.watchListPanel.repaint();
  }
}
