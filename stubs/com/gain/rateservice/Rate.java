// Stand-in for com.gain.rateservice.Rate (a forex rate feed's API that no registry serves): one
// rate update as the program reads it.
package com.gain.rateservice;

public class Rate {
  private String currencyPair, domain, dealable;
  private double bid, ask, high, low, closingBidRate;

  public String getCurrencyPair() { return currencyPair; }
  public double getBid() { return bid; }
  public double getAsk() { return ask; }
  public double getHigh() { return high; }
  public double getLow() { return low; }
  public double getClosingBidRate() { return closingBidRate; }
  public String getDomain() { return domain; }
  public String getDealable() { return dealable; }
}
