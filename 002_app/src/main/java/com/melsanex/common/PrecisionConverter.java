/*
 * One-way JavaFX converter that shows any Number through CommonUtils.formatPrecision with a digit
 * count fixed at construction; fromString returns null, so edits are never parsed.
 */
package com.melsanex.common;

import javafx.util.StringConverter;

final class PrecisionConverter extends StringConverter
{
  private int digits;
  
  PrecisionConverter(int digits)
  {
    this.digits = digits;
  }
  
  @Override
  public final Object fromString(String text) { return null; }
  @Override
  public final String toString(Object value)
  {
    return CommonUtils.formatPrecision(((Number) value).doubleValue(), digits);
  }

}
