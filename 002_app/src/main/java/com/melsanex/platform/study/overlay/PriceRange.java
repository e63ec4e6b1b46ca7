/*
 * Holds one shaded price band's high and low bounds for PivotLevels.
 */
package com.melsanex.platform.study.overlay;

public final class PriceRange
{
  PriceRange(double high, double low) { this.high=high; this.low=low; }
  double high, low;
}
