/*
 * Opens the panel's watch list in a new quote sheet window, centred on the action's frame.
 */
package app.watchlist.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import com.melsanex.platform.ui.watchlist.QuoteSheetFrame;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

public final class OpenWatchListAction extends BaseAction
{
  private WatchListPanel2 watchListPanel;

  public OpenWatchListAction(WatchListPanel2 watchListPanel)
  {
    super(watchListPanel, ChartActions.OPEN_QUOTE_SHEET_WINDOW);
    this.watchListPanel = watchListPanel;
  }

  @Override
  public final void reset()
  {
    // Each run builds a separate window over the same watch list object that the panel holds.
    QuoteSheetFrame w = new QuoteSheetFrame(watchListPanel.getWatchList());
    UiUtil.centerOnWindow(getFrame(), w);
    w.setVisible(true);
  }
}
