/*
 * Ties a quote sheet frame's window events to it: closing runs cleanup, and activation changes
 * repaint the toolbar.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class QuoteSheetWindowListener extends WindowAdapter
{
  QuoteSheetWindowListener(QuoteSheetFrame frame)
  {
    super();
    this.frame = frame;
  }
  @Override
  public final void windowClosing(WindowEvent e) { this.frame.cleanup(); }

  @Override
  public final void windowActivated(WindowEvent e)
  {
    // On macOS updateLayout leaves the toolbar out of the content pane, so there is nothing to
    // repaint.
    if (CommonUtils.isMac()) return;
    if (this.frame.toolBar != null) this.frame.toolBar.repaint();
  }
  @Override
  public final void windowDeactivated(WindowEvent e)
  {
    if (CommonUtils.isMac()) return;
    if (this.frame.toolBar != null) this.frame.toolBar.repaint();
  }

  private QuoteSheetFrame frame;
}
