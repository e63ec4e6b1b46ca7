// Stand-in for the FX broker API's com.solnofen.fxtrade.api.Transaction (no registry serves that
// API): one entry of an account's history (timestamp in seconds).
package com.solnofen.fxtrade.api;

/**
 * No setter or constructor sets any field, so every getter returns zero or null.
 */
public class Transaction {
  private long transactionNumber, transactionLink, orderLink, timestamp;
  private String type;
  private int completionCode, units;
  private FXPair pair;
  private double price, stopLoss, takeProfit, trailingStopLoss, balance, pl;

  public long getTransactionNumber() { return transactionNumber; }
  public long getTransactionLink() { return transactionLink; }
  public long getOrderLink() { return orderLink; }
  public long getTimestamp() { return timestamp; }
  public String getType() { return type; }
  public int getCompletionCode() { return completionCode; }
  public int getUnits() { return units; }
  public FXPair getPair() { return pair; }
  public double getPrice() { return price; }
  public double getStopLoss() { return stopLoss; }
  public double getTakeProfit() { return takeProfit; }
  public double getTrailingStopLoss() { return trailingStopLoss; }
  public double getBalance() { return balance; }
  public double getPL() { return pl; }
}
