package com.melsanex.common;

/**
 * Error messages for common exceptions
 */
public final class CommonErrors
{
  /**
   * This field is not final, so the resolver and messages below capture its value during class
   * initialization. Reassigning it later does not redirect them.
   */
  public static String BUNDLE_NAME = "com.melsanex.common.nls.strings";

  /**
   * Utility method to get the localized string for the given key and substitute the arguments if provided.
   * @param key The string resource key
   * @param args Arguments to replace {0}, {1}, etc.  Can also use %1, %2, etc.
   * @return Formatted string
   */
  public static String getString(String key, Object... args)
  {
    return resolver.format(key, args);
  }

  /**
   * Declared after BUNDLE_NAME so that static initialization sees the name already set.
   */
  static private StringResolver resolver = StringResolver.getInstance(BUNDLE_NAME);
  public static LocalizedMessage cmdUnknownError = new LocalizedMessage("E_CMN_CMD_UNKNOWN", BUNDLE_NAME);
  public static LocalizedMessage cmdCreateError = new LocalizedMessage("E_CMN_CMD_CREATE", BUNDLE_NAME);
  public static LocalizedMessage nullDbConnectionError = new LocalizedMessage("E_NULL_DB_CONNECTION", BUNDLE_NAME);
  public static LocalizedMessage dbGetConnError = new LocalizedMessage("E_CMN_DB_GET_CONN", BUNDLE_NAME);
  public static LocalizedMessage dbGetDsError = new LocalizedMessage("E_CMN_DB_GETDS", BUNDLE_NAME);
  public static LocalizedMessage xmlParseError = new LocalizedMessage("E_CMN_XML_PARSE", BUNDLE_NAME);
  static
  {
    new LocalizedMessage("E_CMN_XML_WRITE", BUNDLE_NAME);
    new LocalizedMessage("E_CMN_XML_FILE_NOT_FOUND", BUNDLE_NAME);
  }
  public static LocalizedMessage writeFileError = new LocalizedMessage("E_CMN_WRITE_FILE", BUNDLE_NAME);
}
