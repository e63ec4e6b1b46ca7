/*
 * Holds a time and a value with no setters, compares them by value and prints both.
 */
package com.melsanex.platform.sdk.common;

/** A point of a chart: a bar's start time and a value. */
public class Coordinate
{
  private long time;
  private double value;

  public Coordinate(long time, double value)
  {
    this.time = time;
    this.value = value;
  }

  public long getTime() { return time; }
  public double getValue() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof Coordinate c && time == c.time && Double.compare(value, c.value) == 0; }

  @Override
  public int hashCode() { return Long.hashCode(time) * 31 + Double.hashCode(value); }

  @Override
  public String toString() { return "Coordinate[" + time + ", " + value + "]"; }
}
