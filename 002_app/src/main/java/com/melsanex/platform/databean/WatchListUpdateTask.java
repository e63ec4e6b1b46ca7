/*
 * Task that calls watchListsReloaded on each listener in WatchListDirectory.cListeners. A listener
 * that throws has its stack trace printed, and the remaining listeners are still notified.
 */
package com.melsanex.platform.databean;

import app.io.TradingListener;
import java.util.List;
import task.AbstractTask;

final class WatchListUpdateTask extends AbstractTask
{
  WatchListUpdateTask(WatchList list)
  {
    watchList = list;
  }
  
  @Override
  public final void execute()
  {
    List<TradingListener> listeners = WatchListDirectory.cListeners;
    for(TradingListener l : listeners)
    {
      try
      {
        l.watchListsReloaded();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private WatchList watchList;
}
