/*
 * Re-reads a quote sheet's title and repaints it; posted with invokeLater from watchListRemoved.
 */
package com.melsanex.platform.ui.watchlist;

final class TitleUpdater implements Runnable
{

  TitleUpdater(QuoteSheetFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public final void run()
  {
    this.frame.onModified();
    this.frame.repaint();
  }

  private QuoteSheetFrame frame;
}
