/*
 * Text formatter for price fields: it parses input with CommonUtils.parseNumber and formats values
 * using a decimal count taken from the tick size.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

public final class PriceFormatter2 extends DefaultFormatter
{
  public PriceFormatter2(double tick)
  {
    super();
    m_tick = tick;
    m_decimals = CommonUtils.countDecimals(tick);
    setOverwriteMode(false);
  }

  @Override
  public final Object stringToValue(String str)
    throws java.text.ParseException
  {
    try
    {
      return CommonUtils.parseNumber(str);
    } catch (Exception e)
    {
      // Any parse failure becomes a ParseException at offset 0, which the text field treats as an
      // invalid edit.
      throw new java.text.ParseException(str, 0);
    }
  }

  @Override
  public final String valueToString(Object value)
  {
    // Ticks of 1 or more use general formatting, and finer ticks use fixed decimals.
    if (m_tick >= 1)
    {
      return "" + CommonUtils.formatObject(value);
    }
    
    return CommonUtils.formatFixed(CommonUtils.toDouble(value), m_decimals);
  }

  private int m_decimals;
  private double m_tick;
}
