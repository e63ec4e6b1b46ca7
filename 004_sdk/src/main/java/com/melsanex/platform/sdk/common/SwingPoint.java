package com.melsanex.platform.sdk.common;

/**
 * A swing high (top) or low at a bar: its value and how many bars on each side stay at or below it
 * (at or above it for a low). Swing points sort by bar index.
 */
public class SwingPoint implements Comparable<SwingPoint>
{
  private boolean top;
  private int index;
  private long time;
  private double value;
  private int leftStrength, rightStrength;

  public SwingPoint(boolean top, int index, long time, double value, int leftStrength, int rightStrength)
  {
    this.top = top;
    this.index = index;
    this.time = time;
    this.value = value;
    this.leftStrength = leftStrength;
    this.rightStrength = rightStrength;
  }

  public boolean isTop() { return top; }
  public long getTime() { return time; }
  public double getValue() { return value; }

  @Override
  public int compareTo(SwingPoint o) { return Integer.compare(index, o.index); }
}
