/*
 * Holds one shaded band's upper and lower price bounds.
 */
package com.melsanex.platform.study.general;

public final class PriceSegment
{
  double upper;
  double lower;

  PriceSegment(double upper, double lower)
  {
    this.upper = upper;
    this.lower = lower;
  }
}
