package com.melsanex.platform.common;

import java.util.Locale;

import com.melsanex.common.StringResolver;

/**
 * Localization class used to simplify look-up of text in language specific resource files
 */
public final class Messages {
  public static String bundleName = "com.melsanex.platform.common.nls.strings";
  
  /**
   * Built from its own literal, so reassigning bundleName does not change which bundle is read.
   */
  private static StringResolver loader = StringResolver.getInstance("com.melsanex.platform.common.nls.strings");

  public static String getString(String key, Object... params) {
    return loader.format(key, params);
  }
  
  /**
   * Always formats with the US locale, whatever the default locale is.
   */
  public static String getStringUS(String key, Object... params) {
    return loader.format(key, Locale.US, params);
  }
}
