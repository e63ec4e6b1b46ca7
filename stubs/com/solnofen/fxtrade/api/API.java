// Stand-in for the FX broker API's com.solnofen.fxtrade.api.API (no registry serves that API): its
// factories. The broker's server addresses are not part of this stand-in, so a client made here
// never logs in.
package com.solnofen.fxtrade.api;

public final class API {
  private API() { }

  public static FXClient createFXGame() { return new FXClient(); }

  public static FXClient createFXTrade() { return new FXClient(); }

  public static FXPair createFXPair(String pair) { return new FXPair(pair); }

  public static MarketOrder createMarketOrder() { return new MarketOrder(); }

  public static LimitOrder createLimitOrder() { return new LimitOrder(); }

  public static StopLossOrder createStopLossOrder(double price) { return new StopLossOrder(price); }

  public static TakeProfitOrder createTakeProfitOrder(double price) { return new TakeProfitOrder(price); }
}
