/*
 * Converts between field text and quantity values for a Swing formatted field, with
 * ComponentFactory doing the parsing and formatting; values are turned into an int first.
 * Overwrite mode is off, so typing inserts characters.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

public final class QuantityFormatter extends DefaultFormatter
{
  public QuantityFormatter()
  {
    setOverwriteMode(false);
  }

  @Override
  public Object stringToValue(String text) throws ParseException
  {
    return ComponentFactory.parse(text);
  }

  @Override
  public String valueToString(Object value)
  {
    return ComponentFactory.format(CommonUtils.asInt(value));
  }
}
