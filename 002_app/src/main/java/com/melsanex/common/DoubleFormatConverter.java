/*
 * One-way JavaFX converter that shows any Number as a double formatted with a stored pattern;
 * fromString returns null, so text is never parsed back.
 */
package com.melsanex.common;

import javafx.util.StringConverter;

final class DoubleFormatConverter extends StringConverter
{
  private String pattern;
  
  DoubleFormatConverter(String string) { pattern = string; }
  
  @Override
  public final Object fromString(String text) { return null; }

  @Override
  public final String toString(Object value)
  {
    return CommonUtils.formatDouble(((Number) value).doubleValue(), pattern);
  }

}
