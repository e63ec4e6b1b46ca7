/*
 * Opens the watch list editing dialog over the owner's panel, and does nothing at all unless quote
 * sheets are entitled.
 */
package app.watchlist.actions;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.watchlist.QuoteSheetFrame;
import com.melsanex.platform.ui.watchlist.WatchListDialog2;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

import java.awt.Component;

public final class EditWatchListAction extends BaseAction
{
  public EditWatchListAction(Component owner)
  {
    super(owner, ChartActions.EDIT_QUOTE_SHEET);
  }

  @Override
  public final void reset()
  {
    if (!Entitlements.hasQuoteSheets()) return;

    // A quote sheet frame owner supplies its current panel; any other owner must itself be a panel
    // or the cast throws.
    WatchListPanel2 panel = (getOwner() instanceof QuoteSheetFrame) ? ((QuoteSheetFrame)getOwner()).getWatchListPanel() : (WatchListPanel2)getOwner();
    panel.prepare();
    // The dialog is parented to the action's frame and edits the panel's own watch list.
    WatchListDialog2 d = new WatchListDialog2(getFrame(), panel.getWatchList());
    d.setVisible(true);
  }

}
