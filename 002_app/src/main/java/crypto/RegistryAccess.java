/*
 * Reads string and integer values from the Windows registry. It does this by calling, through
 * reflection, the native registry methods of the platform Preferences implementation class. A
 * static block looks these methods up once, unless the OS reports itself as Mac OS X. If the
 * lookup fails it only logs a warning, and later calls that reach a missing method fall into an
 * empty catch. Each read opens a key with read access, queries one value, closes the key, and
 * turns the returned null-terminated bytes into a String.
 */
package crypto;

import com.melsanex.common.CommonUtils;

import java.lang.reflect.Method;
import java.util.prefs.Preferences;

public final class RegistryAccess {

  /**
   * Root key handle that readInt passes to readString. It is handed unchanged to the native open
   * call.
   */
  private static final int nativeUserRoot = -2147483647;

  /**
   * The user root is used only to find the implementation class. Every registry call is invoked on
   * systemPrefs.
   */
  private static final Preferences userPrefs = Preferences.userRoot();
  private static final Preferences systemPrefs = Preferences.systemRoot();
  /**
   * The registry methods are looked up on this class, so they exist only where this class declares
   * them.
   */
  private static Class preferencesClass = null;

  // Windows registry access mask
  private static final int KEY_READ = 0x20019;

  private static Method regOpenKey = null;
  private static Method regCloseKey = null;
  private static Method regCreateKey = null;
  private static Method regDeleteKey = null;
  private static Method regFlushKey = null;
  private static Method regQueryValue = null;
  private static Method regSetValue = null;
  private static Method regDeleteValue = null;
  private static Method regQueryInfo = null;
  private static Method regEnumKey = null;
  private static Method regEnumValue = null;

  private static Boolean isMac = null;

  static {
    preferencesClass = userPrefs.getClass();
    systemPrefs.getClass();
    boolean mac;
    // isMac is still null when this block runs, so the os.name check is the branch taken.
    if(isMac != null) mac = isMac;
    else {
      String osName = System.getProperty("os.name");
      // Only an exact, case-insensitive "Mac OS X" skips the lookups. Other systems without these
      // methods still try them and end in the logged warning.
      mac = isMac = osName == null ? false : osName.equalsIgnoreCase("MAC OS X");
    }
    if(!mac) {
      // Each lookup names the method together with its exact parameter types. setAccessible lets
      // the methods be invoked even though they are not public. The lookups stop at the first
      // failure, which leaves the later fields null.
      try {
        regOpenKey = preferencesClass.getDeclaredMethod("WindowsRegOpenKey",
                                                        Integer.TYPE, byte[].class, Integer.TYPE);
        regOpenKey.setAccessible(true);
        regCloseKey = preferencesClass.getDeclaredMethod("WindowsRegCloseKey",
                                                         Integer.TYPE);
        regCloseKey.setAccessible(true);
        regCreateKey = preferencesClass.getDeclaredMethod("WindowsRegCreateKeyEx",
                                                          Integer.TYPE, byte[].class);
        regCreateKey.setAccessible(true);
        regDeleteKey = preferencesClass.getDeclaredMethod("WindowsRegDeleteKey",
                                                          Integer.TYPE, byte[].class);
        regDeleteKey.setAccessible(true);
        regFlushKey = preferencesClass.getDeclaredMethod("WindowsRegFlushKey",
                                                         Integer.TYPE);
        regFlushKey.setAccessible(true);
        regQueryValue = preferencesClass.getDeclaredMethod("WindowsRegQueryValueEx",
                                                           Integer.TYPE, byte[].class);
        regQueryValue.setAccessible(true);
        regSetValue = preferencesClass.getDeclaredMethod("WindowsRegSetValueEx",
                                                         Integer.TYPE, byte[].class, byte[].class);
        regSetValue.setAccessible(true);
        regDeleteValue = preferencesClass.getDeclaredMethod("WindowsRegDeleteValue",
                                                            Integer.TYPE, byte[].class);
        regDeleteValue.setAccessible(true);
        regQueryInfo = preferencesClass.getDeclaredMethod("WindowsRegQueryInfoKey",
                                                          Integer.TYPE);
        regQueryInfo.setAccessible(true);
        regEnumKey = preferencesClass.getDeclaredMethod("WindowsRegEnumKeyEx",
                                                        Integer.TYPE, Integer.TYPE, Integer.TYPE);
        regEnumKey.setAccessible(true);
        regEnumValue = preferencesClass.getDeclaredMethod("WindowsRegEnumValue",
                                                          Integer.TYPE, Integer.TYPE, Integer.TYPE);
        regEnumValue.setAccessible(true);
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("RegUtil::init() " + e.getMessage());
      }
    }
  }

  /**
   * Returns def when no value comes back or when its text is blank or not a whole decimal number.
   * For example, the stored text " 42" gives 42, and "4x" gives def.
   */
  public static int readInt(String keyName, String valueName, int def) {
    String sval = readString(nativeUserRoot, keyName, valueName);
    return toInt(sval, def);
  }

  /**
   * A Number converts directly. Anything else is parsed from its trimmed text, and a parse failure
   * keeps def.
   */
  private static int toInt(Object obj, int def) {
    if(obj == null) return def;
    if(obj instanceof Number) return ((Number)obj).intValue();
    if(obj instanceof Byte) return ((Byte)obj).intValue();
    String s = obj.toString().trim();
    if(s.equals("")) return def;
    int i = def;
    try {
      i = Integer.parseInt(s);
    } catch (NumberFormatException ex) {
    }
    return i;
  }

  /**
   * Returns null when the key cannot be opened. The path and the value name are both sent as
   * null-terminated bytes. The first element of the array returned by the open call is used as the
   * key handle.
   */
  public static String readString(int hkey, String path, String valueName) {
    int access = KEY_READ;
    int[] handle = openKey(hkey, toNullTerminated(path), access);
    if(handle == null || handle.length == 0) return null;
    byte[] val = queryValue(handle[0], toNullTerminated(valueName));
    // The key is closed before the value is checked, so it is released whether or not a value was
    // found.
    closeKey(handle[0]);
    if(val == null) return null;
    // Drops the final terminator byte; for example, the bytes for "abc" followed by a zero give
    // "abc". The bytes are decoded with the platform's default charset.
    return new String(val, 0, val.length - 1);
  }


  /**
   * Any reflective failure, including a method that was never found, gives an empty array, which
   * readString treats like a missing key.
   */
  private static int[] openKey(int hKey, byte[] path, int securityMask) {
    try {
      return (int[])regOpenKey.invoke(systemPrefs,
                                      new Integer(hKey),
                                      path,
                                      new Integer(securityMask));
    } catch (Exception e) {
    }
    return new int[0];
  }

  /**
   * Any failure while closing is ignored.
   */
  private static void closeKey(int kHandle) {
    try {
      regCloseKey.invoke(systemPrefs, new Integer(kHandle));
    } catch (Exception e) {
    }
  }

  private static byte[] queryValue(int kHandle, byte[] valueName) {
    try {
      return (byte[])regQueryValue.invoke(systemPrefs,
                                          new Integer(kHandle),
                                          valueName);
    } catch (Exception e) {
    }
    return new byte[0];
  }

  /**
   * Each char is cast to one byte, so only its low eight bits are kept. For example, "ab" becomes
   * three bytes: 'a', 'b', 0.
   */
  private static byte[] toNullTerminated(String s) {
    byte bytes[] = new byte[s.length() + 1];
    for (int i = 0; i < s.length(); i++)
      bytes[i] = (byte)s.charAt(i);
    bytes[s.length()] = 0;
    return bytes;
  }
}
