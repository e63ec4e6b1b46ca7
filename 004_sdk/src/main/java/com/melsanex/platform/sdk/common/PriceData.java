package com.melsanex.platform.sdk.common;

import java.awt.Color;

/** Open, high, low and close of a price bar that a study draws, with its color. */
public class PriceData
{
  private float open, high, low, close;
  private Color color;

  public PriceData(float open, float high, float low, float close, Color color)
  {
    this.open = open;
    this.high = high;
    this.low = low;
    this.close = close;
    this.color = color;
  }

  public float getOpen() { return open; }
  public float getHigh() { return high; }
  public float getLow() { return low; }
  public float getClose() { return close; }
  public Color getColor() { return color; }
}
