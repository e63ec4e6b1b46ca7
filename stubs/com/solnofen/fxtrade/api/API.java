// Stand-in for the FX broker API's com.solnofen.fxtrade.api.API (no registry serves that API): its
// factories. The broker's server addresses are not part of this stand-in: a practice client's
// server is the setting solnofen.game, a trading client's solnofen.trade (system properties,
// "host:port"); without it the client cannot log in.
package com.solnofen.fxtrade.api;

public final class API {
  private API() { }

  public static FXClient createFXGame() { return new FXClient(System.getProperty("solnofen.game")); }

  public static FXClient createFXTrade() { return new FXClient(System.getProperty("solnofen.trade")); }

  public static FXPair createFXPair(String pair) { return new FXPair(pair); }

  public static MarketOrder createMarketOrder() { return new MarketOrder(); }

  public static LimitOrder createLimitOrder() { return new LimitOrder(); }

  public static StopLossOrder createStopLossOrder(double price) { return new StopLossOrder(price); }

  public static TakeProfitOrder createTakeProfitOrder(double price) { return new TakeProfitOrder(price); }
}
