/*
 * Adds fill size, price, type, dates and settlement fields to an order report; its summary puts
 * the fill details first and then appends the inherited report text.
 */
package com.melsanex.platform.service.rithmic.api;

/**
 * This class represents an order fill report notification.
 *  
 */
public class ROrderFillReport extends ROrderReport {

  public int fillSize;
  public double fillPrice;
  public String fillType;
  public String liquidityIndicator;
  public String tradeDate;
  public String settlementDate;
  public String settlementCurrency;
  public String code;
  

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder().append("FILL: ");
    sb.append("size: ").append(fillSize).append(" price: ").append(fillPrice).append(" type: ").append(fillType)
      .append(" date: ").append(tradeDate).append(' ').append(super.toString());
    return sb.toString();
  }

}
