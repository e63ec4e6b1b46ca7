package com.melsanex.platform.sdk.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An SDK error: an error code and the arguments of its message. The message is the bundle's text
 * for the code formatted with the arguments, or the key followed by the arguments when the bundle
 * or key is missing.
 */
public class MException extends Exception
{
  public MException(ErrorCode code, Object[] args)
  {
    super(format(code, args));
  }

  private static String format(ErrorCode code, Object[] args)
  {
    try
    {
      return MessageFormat.format(ResourceBundle.getBundle(code.getBundle()).getString(code.getKey()), args);
    }
    catch (MissingResourceException | NullPointerException e)
    {
      String s = code == null ? "" : code.getKey();
      if (args != null) for (Object a : args) s += " " + a;
      return s;
    }
  }
}
