package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window runs frame.cleanup, which deletes the saved frame info. Outside Mac,
 * activation changes repaint the title bar. The null check covers a frame already disposed.
 */
final class QuoteSheetWindowListener extends WindowAdapter
{
  QuoteSheetWindowListener(QuoteSheetFrame paramQuoteSheetFrame)
  {
    super();
    this.frame = paramQuoteSheetFrame;
  }
  @Override
  public final void windowClosing(WindowEvent paramWindowEvent) { this.frame.cleanup(); }

  @Override
  public final void windowActivated(WindowEvent paramWindowEvent)
  {
    if (CommonUtils.isMac()) return;
    if (this.frame.toolBar != null) this.frame.toolBar.repaint();
  }
  @Override
  public final void windowDeactivated(WindowEvent paramWindowEvent)
  {
    if (CommonUtils.isMac()) return;
    if (this.frame.toolBar != null) this.frame.toolBar.repaint();
  }

  private QuoteSheetFrame frame;
}
