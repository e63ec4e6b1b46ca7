// Stand-in for the eSignal market-data API's com.esignal.jstandard.managers.TickHistoryManager (no
// registry serves that API): tick and intraday history requests.
package com.esignal.jstandard.managers;

import com.esignal.jstandard.managers.dbc.DbcCodes;
import com.esignal.jstandard.beans.tick.HistoricalTickRequest;
import com.esignal.jstandard.event.HistoricalTickListener;

public class TickHistoryManager extends ResourceManager {
  public void request(String symbol, HistoricalTickListener listener, HistoricalTickRequest request) {
    listener.onError(answer(symbol, DbcCodes.TICSRV_RESPONSE_ERROR.NO_DATA));
  }
}
