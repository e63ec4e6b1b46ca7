// Stand-in for the eSignal market-data API's com.esignal.jstandard.managers.QuoteManager (no
// registry serves that API): quote subscriptions.
package com.esignal.jstandard.managers;

import com.esignal.jstandard.managers.dbc.DbcCodes;
import com.esignal.jstandard.event.QuoteListener;

public class QuoteManager extends ResourceManager {
  public void subscribe(String symbol, QuoteListener listener) {
    listener.onError(answer(symbol, DbcCodes.eSTATUS_NO_DATA.NODATA));
  }

  public void unsubscribe(String symbol, QuoteListener listener) { }
}
