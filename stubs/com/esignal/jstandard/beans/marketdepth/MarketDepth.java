// Stand-in for the eSignal market-data API's com.esignal.jstandard.beans.marketdepth.MarketDepth
// (no registry serves that API): one level of a depth update.
package com.esignal.jstandard.beans.marketdepth;

public class MarketDepth {
  public enum OPERATION { ADD, UPDATE, DELETE }

  /** One side of a level: its price and size. */
  public static class Side {
    private Double value;
    private Long size;

    public Double getValue() { return value; }
    public Long getSize() { return size; }
  }

  public static class Ask extends Side { }

  public static class Bid extends Side { }

  private Ask ask;
  private Bid bid;
  private OPERATION operation;

  public Ask getAsk() { return ask; }
  public Bid getBid() { return bid; }
  public OPERATION getOperation() { return operation; }
}
