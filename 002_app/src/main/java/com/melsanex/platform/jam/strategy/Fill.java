/*
 * Holds one exit's result value and unsigned quantity for averaging by TradeLabel.
 */
package com.melsanex.platform.jam.strategy;

public final class Fill
{
  float price;
  int quantity;
  Fill(float price, int quantity)
  {
    this.price = price;
    this.quantity = quantity;
  }
}
