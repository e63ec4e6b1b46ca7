/*
 * Adds instruments picked in a dialog to the top of a panel's watch list. reset opens an
 * AddInstrumentDialog and stops on cancel or an empty pick. Otherwise it inserts one ticker per
 * instrument, registers each instrument and republishes the list through WatchListDirectory.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.AddInstrumentDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

import java.util.Iterator;
import java.util.List;

public final class AddInstrumentsToWatchListAction extends BaseAction
{
  private WatchListTablePanel watchList;

  public AddInstrumentsToWatchListAction(WatchListTablePanel watchList)
  {
    super(watchList, ChartActions.ADD_INSTRUMENT);
    this.watchList = watchList;
  }

  @Override
  public final void reset()
  {
    AddInstrumentDialog dialog = new AddInstrumentDialog(getContainer(), false);
    dialog.setVisible(true);
    if (dialog.isCancelled()) {
      return;
    }
    List addedInstruments = dialog.getAddedInstruments();
    if (CommonUtils.isEmpty(addedInstruments)) {
      return;
    }
    // prepare is called on the panel before its watch list is read and changed.
    this.watchList.prepare();
    WatchList targetList = this.watchList.getWatchList();
    Iterator iter = addedInstruments.iterator();
    while (iter.hasNext())
    {
      MWInstrument instrument = (MWInstrument)iter.next();
      // Each ticker goes in at index 0, so picks A then B leave the list starting B, A.
      targetList.addTicker(0, Ticker.getTicker(instrument));
      ComponentFactory.registerInstrument(instrument);
    }
    WatchListDirectory.update(targetList);
  }
}
