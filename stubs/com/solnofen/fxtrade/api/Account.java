// Stand-in for the FX broker API's com.solnofen.fxtrade.api.Account (no registry serves that API):
// a trading account as the server reports it; orders go through the server, which this stand-in
// never reaches.
package com.solnofen.fxtrade.api;

import java.util.Vector;

/**
 * The order, trade and transaction lists start empty and nothing here fills them, so
 * getOrderWithId and getTradeWithId give null for any id; every order call throws
 * SessionDisconnectedException.
 */
public class Account {
  private int accountId;
  private String accountName, homeCurrency;
  private double balance, marginAvailable, marginRate, marginUsed, positionValue, realizedPL;
  private final Vector<LimitOrder> orders = new Vector<>();
  private final Vector<MarketOrder> trades = new Vector<>();
  private final Vector<Transaction> transactions = new Vector<>();
  private final FXEventManager eventManager = new FXEventManager();

  public int getAccountId() { return accountId; }
  public String getAccountName() { return accountName; }
  public String getHomeCurrency() { return homeCurrency; }
  public double getBalance() { return balance; }
  public double getMarginAvailable() { return marginAvailable; }
  public double getMarginRate() { return marginRate; }
  public double getMarginUsed() { return marginUsed; }
  public double getPositionValue() { return positionValue; }
  public double getRealizedPL() { return realizedPL; }
  public Vector<LimitOrder> getOrders() { return orders; }
  public Vector<MarketOrder> getTrades() { return trades; }
  public Vector<Transaction> getTransactions() { return transactions; }
  public FXEventManager getEventManager() { return eventManager; }

  public LimitOrder getOrderWithId(long id) {
    for (LimitOrder o : orders) if (o.getTransactionNumber() == id) return o;
    return null;
  }

  public MarketOrder getTradeWithId(long id) {
    for (MarketOrder o : trades) if (o.getTransactionNumber() == id) return o;
    return null;
  }

  public TrailingStop getTrailingStop(MarketOrder trade) { throw notConnected(); }

  public void execute(LimitOrder order) { throw notConnected(); }

  public void execute(MarketOrder order) { throw notConnected(); }

  public void modify(LimitOrder order) { throw notConnected(); }

  public void modify(MarketOrder order) { throw notConnected(); }

  public void close(LimitOrder order) { throw notConnected(); }

  public void close(MarketOrder order) { throw notConnected(); }

  private SessionDisconnectedException notConnected() {
    return new SessionDisconnectedException("account " + accountId + ": no session with the server");
  }
}
