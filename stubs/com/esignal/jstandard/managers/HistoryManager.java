// Stand-in for the eSignal market-data API's com.esignal.jstandard.managers.HistoryManager (no
// registry serves that API): history bar requests.
package com.esignal.jstandard.managers;

import com.esignal.jstandard.managers.dbc.DbcCodes;
import com.esignal.jstandard.beans.history.HistoricalBarRequest;
import com.esignal.jstandard.event.HistoricalBarListener;

public class HistoryManager extends ResourceManager {
  public void request(String symbol, HistoricalBarListener listener, HistoricalBarRequest request) {
    listener.onError(answer(symbol, DbcCodes.HIST_RESPONSE_ERROR.NO_DATA));
  }
}
