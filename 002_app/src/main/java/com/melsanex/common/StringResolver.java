package com.melsanex.common;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resolves string keys to values using the specified Locale or the default Locale
 * if one is not specified
 */
public class StringResolver
{
  private String key;
  private Map bundles = new HashMap();
  private static Map instances = new HashMap();
  /**
   * Process-wide override; while null, Locale.getDefault() is read on every call.
   */
  private static Locale locale = null;

  public static void setLocale(Locale l) { locale = l; }
  public static Locale getLocale() { return (locale == null ? Locale.getDefault() : locale); }

  private StringResolver(String key)
  {
    this.key = key;
  }

  /**
   * One resolver per bundle key, kept for the life of the process.
   */
  public static StringResolver getInstance(String key)
  {
    synchronized(StringResolver.class)
    {
      StringResolver inst = (StringResolver)instances.get(key);
      if (inst == null)
      {
        inst = new StringResolver(key);
        instances.put(key, inst);
      }
      return inst;
    }
  }

  public final String format(String key, Object... args)
  {
    return format(key, getLocale(), args);
  }

  /**
   * Resolve and format the string identified by the key using the specified
   * locale.
   * @param key The string resource key
   * @param locale The Locale to resolve for
   * @param args Arguments to substitute into the string using the {0} {1} sytle or %1 %2 style placeholders
   * @return Resolved, formatted string.
   */
  public final String format(String key, Locale locale, Object... args)
  {
    // A blank key yields an empty string, not the key.
    if (CommonUtils.isBlank(key)) return "";
    String text = lookup(key, locale);
    // With no args the text comes back untouched, so a literal "{0}" survives.
    if (args == null || args.length == 0) return text;
    
    // Only one placeholder style is applied: when "{0}" is present, "%1" markers are left as they
    // are.
    if (text.indexOf("{0}") >= 0)
      text = CommonUtils.replacePlaceholders(text, numberedPlaceholders(args), args);
    else if (text.indexOf("%1") >= 0)
      text = CommonUtils.replacePlaceholders(text, percentPlaceholders(args), args);
    return text;
  }

  /**
   * Writes the formatted string to the given Writer.
   * @see #format(String, Locale, Object...)
   * @param w Writer to send the formatted string
   * @param key The string resource key
   * @param locale The Locale to resolve for
   * @param args Arguments to substitute into the string
   */
  public final void write(Writer w, String key, Locale locale, Object... args) throws IOException
  {
    String text = lookup(key, locale);

    // If no args were provided, just write the text without processing (no way to know if there is a pattern to fill)
    if (args == null || args.length == 0)
    {
      w.write(text);
      return;
    }

    // See if there is a place for values to be inserted and do it
    if (text.indexOf("{0}") >= 0)
      CommonUtils.writePlaceholders(w, text, numberedPlaceholders(args), args);
    else if (text.indexOf("%1") >= 0)
      CommonUtils.writePlaceholders(w, text, percentPlaceholders(args), args);
    else
      w.write(text);
  }

  /**
   * Tries the requested locale, then Locale.US once. If both miss, or no bundle loads, the key
   * itself is returned.
   */
  private String lookup(String key, Locale locale)
  {
    ResourceBundle bundle;
    while(true)
    {
      bundle = getBundle(locale);
      if (bundle == null) return key;

      try
      {
        return bundle.getString(key);
      }
      catch(MissingResourceException e)
      {
        // If can't find resource, fall back to the US locale
        if (!CommonUtils.sameLocale(locale, Locale.US))
          locale = Locale.US;
        else
          return key;
      }
    }
  }

  /**
   * Bundles are cached per locale. A failed load is cached too (as null) and reported once, on
   * the error stream rather than through the log handlers: a lookup can run inside
   * printStackTrace (an exception's message), which holds that stream while a logging thread holds
   * its handler and waits for the stream.
   */
  private ResourceBundle getBundle(Locale locale)
  {
    ResourceBundle bundle;

    // If no locale then use default
    if (locale == null)
      locale = getLocale();

    bundle = (ResourceBundle)bundles.get(locale);
    if (bundle != null || bundles.containsKey(locale)) return bundle;

    try
    {
      // Attempt to load
      bundle = CommonUtils.loadBundle(key, locale, StringResolver.class.getClassLoader());
      bundles.put(locale, bundle);
    }
    catch(Exception e)
    {
      bundles.put(locale, null);
      System.err.println("StringResolver::getResourceBundle() " + e.getMessage());
    }
    return bundle;
  }

  /**
   * Prebuilt placeholder arrays for 1 to 20 args; slot i holds i+1 entries. Example: slot 2 is
   * {"{0}","{1}","{2}"} and {"%1","%2","%3"}.
   */
  private static String[][] numberedPlaceholders = new String[20][];
  private static String[][] percentPlaceholders = new String[20][];
  static
  {
    for(int i=0; i < 20; i++)
    {
      String[] numbered = new String[i+1];
      String[] percent = new String[i+1];
      numberedPlaceholders[i] = numbered;
      percentPlaceholders[i] = percent;

      for(int j=0; j <= i; j++)
        numbered[j] = "{" + j + "}";

      // Filled from the end, but the result matches ascending order: percent[j] is "%" + (j+1).
      for(int j=i; j >= 0; j--)
        percent[j] = "%" + (j+1);
    }
  }

  private static String[] numberedPlaceholders(Object[] args)
  {
    // args.length is at least 1 here because callers return early on empty args. The shared arrays
    // are returned directly, so callers must not modify them. Above 20 args, a new array is built
    // on each call.
    if (args.length <= 20) return numberedPlaceholders[args.length - 1];
    String[] ret = new String[args.length];
    for(int i=0; i < ret.length; i++)
      ret[i] = "{" + i + "}";
    return ret;
  }

  private static String[] percentPlaceholders(Object[] args)
  {
    if (args.length <= 20) return percentPlaceholders[args.length - 1];
    String[] ret = new String[args.length];
    for(int i=0; i < ret.length; i++)
      ret[i] = "%" + (i+1);
    return ret;
  }
}
