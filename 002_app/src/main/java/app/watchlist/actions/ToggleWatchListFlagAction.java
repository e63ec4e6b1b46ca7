/*
 * Flips the edit mode of a watch list panel and keeps the action's selected state in step with
 * that mode.
 */
package app.watchlist.actions;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.ui.watchlist.QuoteSheetFrame;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

import java.awt.Container;

public final class ToggleWatchListFlagAction extends BaseAction
{
  public ToggleWatchListFlagAction(Container owner)
  {
    super(owner, ChartActions.SET_EDIT_MODE);
    // Syncs the checked state with the panel's mode as soon as the action exists.
    refresh();
  }

  @Override
  public final void reset()
  {
    WatchListPanel2 wl = getWatchListPanel();
    wl.prepare();
    wl.setEditMode(!wl.isEditMode());
    // Re-syncs the selected state to the new mode before the repaint.
    refresh();
    wl.repaint();
  }

  @Override
  public final void refresh()
  {
    WatchListPanel2 wl;
    // Returns early when a frame has no panel yet, for example at construction, and leaves the
    // selected state unchanged.
    if ((wl = getWatchListPanel()) == null) return;
    setSelected(wl.isEditMode());
  }

  private WatchListPanel2 getWatchListPanel()
  {
    // Resolved on every call, so a frame's current panel is used even if it changed.
    return (getOwner() instanceof QuoteSheetFrame) ? ((QuoteSheetFrame)getOwner()).getWatchListPanel() : (WatchListPanel2)getOwner();
  }
}
