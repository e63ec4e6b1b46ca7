// Stand-in for the FX broker API's com.solnofen.fxtrade.api.RateTable (no registry serves that
// API): the server's instruments, rates and history.
package com.solnofen.fxtrade.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class RateTable {
  private final Map<String, Instrument> instruments = new LinkedHashMap<>();
  private final FXEventManager eventManager = new FXEventManager();

  public FXEventManager getEventManager() { return eventManager; }

  public Instrument getInstrument(String pair) { return instruments.get(pair); }

  public Instrument get(String pair) { return instruments.get(pair); }

  /** The pairs quoted in the given currency, as "XXX/currency" or "currency/XXX". */
  public Collection<FXPair> getAllSymbols(String currency) {
    Collection<FXPair> result = new ArrayList<>();
    for (Instrument i : instruments.values())
      if (i.getPair() != null && (i.getPair().startsWith(currency + "/") || i.getPair().endsWith("/" + currency))) result.add(i);
    return result;
  }

  public Vector<FXHistoryPoint> getHistory(FXPair pair, long interval, int count, long start, long end, CacheMode mode) {
    throw noServer();
  }

  public Vector<FXHistoryPoint> getHistory(FXPair pair, long interval, int count) { throw noServer(); }

  public Vector<CandlePoint> getCandles(FXPair pair, long interval, int count) { throw noServer(); }

  private static SessionDisconnectedException noServer() {
    return new SessionDisconnectedException("no session with the server");
  }
}
