package com.melsanex.common;

import java.io.Serializable;
import java.util.Locale;

/**
 * This wrapper class allows messages to be localized for different languages. The
 * StringResolver class does the actual language translation of the message. This
 * class manages a collection of message keys (used to lookup the message) and
 * forwards requests to the StringResolver to perform the translation. This class
 * should be used in place of a String for any text that needs to be localized.
 * The StringResolver class should only be used internally in this class, not
 * outside of it.
 */
public final class LocalizedMessage implements Serializable,Comparable {
	/**
	 * Only key is serialized. The constructor is the only place here that sets bundle.
	 */
	private transient StringResolver bundle;
	private String key;
	
	
	public LocalizedMessage(String key,String bundleName) {
		this.key = key;
        bundle = StringResolver.getInstance(bundleName);
	}

    @Override
    public final int compareTo(Object obj) {
        // Orders by translated text in the default locale, ignoring case, while equals() looks
        // only at the key. This sorts before any object that is not a LocalizedMessage.
        if(!(obj instanceof LocalizedMessage)) return -1;
        LocalizedMessage lm = (LocalizedMessage)obj;
        
        return formatMessage(Context.getDefaultLocale()).compareToIgnoreCase(lm.formatMessage(Context.getDefaultLocale()));
    }


    @Override
    public final boolean equals(Object obj) {
        if ( obj == null ) return false;
        if ( !( obj instanceof LocalizedMessage) ) return false;
        LocalizedMessage lm = (LocalizedMessage)obj;
        return CommonUtils.areEqual(this.key, lm.key);
    }

    @Override
    public final int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

	/**
	 * A Locale passed as the first argument binds to this overload and never becomes a format
	 * argument.
	 */
	public final String formatMessage(Locale l,Object ...args) {
        return bundle.format(key,l,args);
    }

    /**
     * Always uses Locale.US, whatever the default locale is.
     */
    public final String getMessage() {
        return bundle.format(key,Locale.US);
    }

    /** The message in the locale of the user interface, with the arguments put in. */
    public final String format(Object... args) {
        return bundle.format(key,StringResolver.getLocale(),args);
    }

    public final String formatMessage(Object... args) {
        return bundle.format(key,Locale.US,args);
    }

    public final String getKey() {
		return key;
    }

    @Override
    public final String toString() {
        return key;
    }
}
