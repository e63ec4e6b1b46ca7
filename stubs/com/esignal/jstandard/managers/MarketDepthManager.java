// Stand-in for the eSignal market-data API's com.esignal.jstandard.managers.MarketDepthManager (no
// registry serves that API): depth subscriptions.
package com.esignal.jstandard.managers;

import com.esignal.jstandard.managers.dbc.DbcCodes;
import com.esignal.jstandard.beans.marketdepth.MarketDepthRequest;
import com.esignal.jstandard.event.MarketDepthListener;
import com.esignal.jstandard.event.StatusEvent;

public class MarketDepthManager extends ResourceManager {
  public void subscribe(String symbol, MarketDepthListener listener, MarketDepthRequest request) {
    listener.onError((StatusEvent) answer(symbol, DbcCodes.eSTATUS_NO_DATA.NODATA));
  }

  public void unsubscribe(String symbol, MarketDepthListener listener, long id) { }
}
