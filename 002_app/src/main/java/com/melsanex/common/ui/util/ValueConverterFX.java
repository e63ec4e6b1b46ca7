/*
 * Converts between text and doubles for a JavaFX control, using a default value both for input
 * that cannot be parsed and to choose the display format.
 */
package com.melsanex.common.ui.util;

import javafx.util.StringConverter;

import com.melsanex.common.CommonUtils;

public class ValueConverterFX extends StringConverter {
  private double defaultValue;
  private int decimals;

  public ValueConverterFX(double defaultValue) {
    this.defaultValue = defaultValue;
    // The number of decimals is fixed by the default value passed at construction.
    this.decimals = CommonUtils.countDecimals(defaultValue);
  }

  private Double parseValue(String s) {
    try {
      return CommonUtils.parseDouble(s);
    }
    catch(Exception e) {
      // Any parse failure, including bad text, yields the default instead of an error.
      return defaultValue;
    }
  }

  @Override
  public Object fromString(String s) {
    return parseValue(s);
  }

  @Override
  public String toString(Object o) {
    Double value = (Double)o;
    // Defaults below 1, and NaN since the test is negated, are shown with the stored decimal
    // count; defaults of 1 or more go through formatNumber.
    if (!(defaultValue >= 1)) {
      return CommonUtils.formatDecimals(CommonUtils.unboxDouble(value), decimals);
    }
    return ""+CommonUtils.formatNumber(value);
  }
}
