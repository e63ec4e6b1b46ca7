package i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Internal helper class for looking up localized strings. The prefix @@ before a string denotes
 * that it is a lookup key that needs to be translated to the current locale.
 */

public class LocalizedStrings
{
	private static Locale fallbackLocale = null;

	private static Locale cachedLocale = null;

	private static ResourceBundle bundle = null;

	/**
	 * Constructor.
	 */
	private LocalizedStrings()
	{
	}

	/**
	 * Returns the resource bundle.
	 *
	 * @return the resource bundle
	 */
	private static synchronized final ResourceBundle getBundle()
	{
		Locale locale = Locale.getDefault();
		// The bundle is reloaded only when the default locale changes. The method lock keeps
		// cachedLocale and bundle consistent with each other across threads.
		if (!locale.equals(cachedLocale))
		{
			cachedLocale = locale;
			bundle = ResourceBundle.getBundle("controlsfx", cachedLocale, LocalizedStrings.class.getClassLoader());
		}
		return bundle;
	}

	/**
	 * Lookup a localized value for the given key and the current locale.
	 *
	 * @param key
	 *            the key to look up
	 * @return the localized value for the key
	 */
	private static String lookup(final String key)
	{
		try
		{
			return getBundle().getString(key);
		}
		// If the key is missing, return the key itself in angle brackets.
		catch (MissingResourceException e)
		{
			return String.format("<%s>", key);
		}
	}

	/**
	 * Prepend the @@ prefix to the key.
	 *
	 * @param key
	 *            the key to prefix
	 * @return the @@ prefixed key
	 */
	public static final String asLookupKey(final String key)
	{
		return "@@" + key;
	}

	/**
	 * If the given key is prefixed with the @@ prefix, then it will lookup the localized string
	 * value; otherwise it will simply return the key.
	 *
	 * @param key
	 *            the key to translate
	 * @return the translated key
	 * @see #lookup(String)
	 */
	public static String translate(final String key)
	{
		// Null and unprefixed keys pass through unchanged. Example: "@@ timepicker.hour" looks up
		// "timepicker.hour" after the trim, and a key missing from the bundle yields
		// "<timepicker.hour>".
		return key != null && key.startsWith("@@") ? lookup(key.substring(2).trim()) : key;
	}

}
