/*
 * Describes one price increment band for a symbol and exchange, bounded by a first and last price
 * with an operator on each end, and prints every field.
 */
package com.melsanex.platform.service.rithmic.api;

/**
 * This class represents the price increment info.
 *  
 */
public class RPriceIncr {
  
  public String symbol;
  public String exchange;
  public double firstPrice;
  public double lastPrice;
  public double priceIncr;
  public int firstOperator;
  public int lastOperator;
  public int precision;
  
  @Override
  public String toString() {
    return symbol+"."+exchange+" first: "+firstPrice+" last: "+lastPrice+" incr: "+priceIncr+" firstOp:"+firstOperator+
           " lastOp: "+lastOperator+" precision: "+precision;
  }

}
