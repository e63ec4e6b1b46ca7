/*
 * Adds instruments to the top of a watch-list panel's list and republishes the list. Under JavaFX
 * the instruments come from ComponentFactory.getClipboardInstruments and, on a quote sheet, go
 * into one group. Under Swing they come from the ComponentFactory.chooseInstruments dialog and go
 * straight into the list. Both paths copy each non-null instrument with MWInstrument.create,
 * insert its ticker at index 0, register the copy and call WatchListDirectory.update, all between
 * ServiceHome.beginUpdates and endUpdates.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

import java.util.Iterator;
import java.util.List;

public final class SearchWatchListAction extends BaseAction
{
  private WatchListTablePanel watchList;

  public SearchWatchListAction(WatchListTablePanel watchList)
  {
    super(watchList, ChartActions.SEARCH_ADD_INSTRUMENT);
    this.watchList = watchList;
  }

  @Override
  public final void reset()
  {
    if (UiUtil.isJavaFx())
    {
      List addedInstruments = ComponentFactory.getClipboardInstruments();
      if (CommonUtils.isEmpty(addedInstruments)) return;
      WatchList sheet = this.watchList.getWatchList();
      if (sheet == null) return;
      // The finally block pairs beginUpdates with endUpdates, including the early return for a
      // quote sheet with no group.
      ServiceHome.beginUpdates();
      try
      {
        GroupInfo group = null;
        // Quote sheets take tickers into a group (the first one, as a list view with no selection
        // does); with no group, a warning is logged and nothing is added.
        if (sheet.isQuoteSheet())
        {
          group = !CommonUtils.isValid(null) ? sheet.getGroup(null) : null;
          if (group == null && !CommonUtils.isEmpty(sheet.getGroups())) group = (GroupInfo)sheet.getGroups().get(0);
          if (group == null)
          {
            CommonUtils.AppLogger.warning("SearchWatchListAction::execute() no active group!");
            return;
          }
        }
        Iterator iter = addedInstruments.iterator();
        while (iter.hasNext())
        {
          MWInstrument instrument = (MWInstrument)iter.next();
          if (instrument != null)
          {
            // The ticker and the registration both use this copy, not the instrument from the
            // list.
            MWInstrument newInstrument = MWInstrument.create(instrument);
            Ticker t = Ticker.getTicker(newInstrument);
            // Quote-sheet tickers go into the group's own ticker list, not through
            // sheet.addTicker; picks A then B end up B, A at the top.
            if (sheet.isQuoteSheet()) group.getTickers().add(0, t);
            else sheet.addTicker(0, t);
            ComponentFactory.registerInstrument(newInstrument);
          }
        }
        // update runs once, after all inserts, and still inside the update bracket.
        WatchListDirectory.update(sheet);
      }
      finally
      {
        ServiceHome.endUpdates();
      }
    }
    else
    {
      List addedInstruments = ComponentFactory.chooseInstruments(getContainer());
      if (CommonUtils.isEmpty(addedInstruments)) return;
      WatchList target = this.watchList.getWatchList();
      if (target == null) return;
      // prepare is skipped when the choice is empty or the panel has no list.
      this.watchList.prepare();
      ServiceHome.beginUpdates();
      try
      {
        Iterator iter = addedInstruments.iterator();
        while (iter.hasNext())
        {
          MWInstrument instrument = (MWInstrument)iter.next();
          if (instrument != null)
          {
            MWInstrument newInstrument = MWInstrument.create(instrument);
            target.addTicker(0, Ticker.getTicker(newInstrument));
            ComponentFactory.registerInstrument(newInstrument);
          }
        }
        WatchListDirectory.update(target);
      }
      finally
      {
        ServiceHome.endUpdates();
      }
    }
  }
}
