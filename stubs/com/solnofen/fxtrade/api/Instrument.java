// Stand-in for the FX broker API's com.solnofen.fxtrade.api.Instrument (no registry serves that
// API): a pair as the rate table describes it.
package com.solnofen.fxtrade.api;

public class Instrument extends FXPair {
  private String base;
  private int category, precision, status;
  private double pip;
  private FXTick currentTick;

  public Instrument(String pair) { super(pair); }

  public String getSymbol() { return getPair(); }
  public String getBase() { return base; }
  public int getCategory() { return category; }
  public int getPrecision() { return precision; }
  public int getStatus() { return status; }
  public double getPIP() { return pip; }
  public FXTick getCurrentTick() { return currentTick; }
}
