/*
 * Parses typed text to a Double and shows values with a fixed count of decimals through
 * CommonUtils.formatFixed.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Text formatter for numeric fields shown with a fixed number of decimal places.
 */
public final class DecimalFormatter extends DefaultFormatter {
  private final int decimals;

  public DecimalFormatter(int decimals) {
    this.decimals = decimals;
    // Typing inserts characters rather than replacing them.
    setOverwriteMode(false);
  }

  @Override
  public final Object stringToValue(String s) throws ParseException {
    try {
      // Spaces around the number are trimmed; any failure, null text included, becomes a
      // ParseException at offset 0.
      return Double.valueOf(Double.parseDouble(s.trim()));
    } catch (Exception e) {
      throw new ParseException(s, 0);
    }
  }

  @Override
  public final String valueToString(Object value) {
    // A null value shows as empty text.
    return value == null ? "" : CommonUtils.formatFixed(CommonUtils.toDouble(value), decimals);
  }
}
