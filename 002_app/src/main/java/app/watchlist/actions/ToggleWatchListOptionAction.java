/*
 * Toggles a watch list panel's active flag; the action's selected state mirrors that flag.
 */
package app.watchlist.actions;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

public final class ToggleWatchListOptionAction extends BaseAction
{
  private WatchListPanel2 watchListPanel;

  public ToggleWatchListOptionAction(WatchListPanel2 watchListPanel)
  {
    super(watchListPanel, ChartActions.LINK_QUOTE_SHEET);
    this.watchListPanel = watchListPanel;
    // Brings the selected state in line with the panel when the action is created.
    refresh();
  }

  @Override
  public final void reset()
  {
    watchListPanel.setActive(!watchListPanel.isActive());
    refresh();
  }

  @Override
  public final void refresh()
  {
    // The base refresh runs first, then the selected state is overwritten from the panel's active
    // flag.
    super.refresh();
    setSelected(watchListPanel.isActive());
  }
}
