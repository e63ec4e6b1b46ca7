// Stand-in for the FX broker API's com.solnofen.fxtrade.api.Order (no registry serves that API): an
// order with its attached stop loss, take profit and trailing stop (timestamps in seconds).
package com.solnofen.fxtrade.api;

public abstract class Order {
  private long transactionNumber, timestamp;
  private FXPair pair;
  private int units;
  private double price, trailingStopLoss;
  private StopLossOrder stopLoss;
  private TakeProfitOrder takeProfit;

  public long getTransactionNumber() { return transactionNumber; }
  public long getTimestamp() { return timestamp; }
  public FXPair getPair() { return pair; }
  public void setPair(FXPair pair) { this.pair = pair; }
  public int getUnits() { return units; }
  public void setUnits(int units) { this.units = units; }
  public double getPrice() { return price; }
  public void setPrice(double price) { this.price = price; }
  public StopLossOrder getStopLoss() { return stopLoss; }
  public void setStopLoss(StopLossOrder stopLoss) { this.stopLoss = stopLoss; }
  public TakeProfitOrder getTakeProfit() { return takeProfit; }
  public void setTakeProfit(TakeProfitOrder takeProfit) { this.takeProfit = takeProfit; }
  public double getTrailingStopLoss() { return trailingStopLoss; }
  public void setTrailingStopLoss(double pips) { trailingStopLoss = pips; }
}
