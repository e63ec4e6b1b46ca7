package com.melsanex.common;

import app.db.SqlHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import org.w3c.dom.Element;

/**
 * Common helpers used all over the program: emptiness and equality tests, parsing and conversion,
 * rounding, number/date/time formatting, placeholders, colours and fonts as text and XML, files,
 * logging. Everything is null-safe: a null text counts as empty, a null number as 0. Runtime
 * switches (debug, offline, layout...) are read from system properties.
 */
public class CommonUtils {
  /** The program's logger; the other names are the same logger. */
  public static final Logger AppLogger = Logger.getLogger("com.melsanex");
  public static final Logger logger = AppLogger, log = AppLogger, LOG = AppLogger, LOGGER = AppLogger, Log = AppLogger;
  public static final Logger appLogger = AppLogger;

  public static final TimeZone UTC = TimeZone.getTimeZone("UTC"), utc = UTC, utcTimeZone = UTC;
  /** US Eastern time, the time zone of the exchanges' dates (expiries, GTD dates). */
  public static final TimeZone EST = TimeZone.getTimeZone("America/New_York"), TZ_EST = EST, easternTimeZone = EST,
      exchangeTimeZone = EST, existingNames = EST;
  public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault(), defaultTimeZone = DEFAULT_TIME_ZONE,
      timeZone = DEFAULT_TIME_ZONE, TIME_ZONE = DEFAULT_TIME_ZONE;
  public static final long MILLIS_PER_MINUTE = 60000L, MILLIS_PER_DAY = 86400000L;

  // ---------------------------------------------------------------- emptiness

  /** True for null, an empty text, collection, map or array. */
  public static boolean isEmpty(Object o) {
    if (o == null) return true;
    if (o instanceof CharSequence s) return s.length() == 0;
    if (o instanceof Collection<?> c) return c.isEmpty();
    if (o instanceof Map<?, ?> m) return m.isEmpty();
    if (o.getClass().isArray()) return Array.getLength(o) == 0;
    return false;
  }
  public static boolean isNullOrEmpty(Object o) { return isEmpty(o); }
  public static boolean isEmptyString(String s) { return isEmpty(s); }
  public static boolean isEmptyValue(Object o) { return isEmpty(o); }
  public static boolean isEmptyCollection(Collection<?> c) { return isEmpty(c); }
  public static boolean isEmptyMap(Map<?, ?> m) { return isEmpty(m); }
  public static boolean isEmptySet(Collection<?> s) { return isEmpty(s); }
  public static boolean isEmptyArray(Object[] a) { return isEmpty(a); }
  public static boolean isNotEmpty(Object o) { return !isEmpty(o); }
  public static boolean containsItems(List<?> list) { return !isEmpty(list); }
  public static boolean hasItems(Collection<?> c) { return !isEmpty(c); }
  /** A text, or the value of a text property, that is null or empty. */
  public static boolean isEmptyText(Object o) {
    return isEmpty(o instanceof javafx.beans.value.ObservableValue<?> v ? v.getValue() : o);
  }
  /** An element that is missing or has neither attributes nor content. */
  public static boolean isEmptyElement(Element e) {
    return e == null || (!e.hasAttributes() && !e.hasChildNodes());
  }
  /** True for null or a text of only white space. */
  public static boolean isBlank(Object o) { return o == null || o.toString().trim().isEmpty(); }
  public static boolean hasText(String s) { return !isBlank(s); }
  /** An order's reject code that is blank means the order was not rejected. */
  public static boolean isEmptyCode(Object code) { return isBlank(code); }
  public static boolean isSuccessCode(Object code) { return isBlank(code); }
  public static boolean isNull(Object o) { return o == null; }
  public static boolean isValid(Object o) { return o != null; }
  /** A data array that is missing, empty or has a missing entry. */
  public static boolean isInvalid(Object[] a) {
    if (a == null || a.length == 0) return true;
    for (Object o : a) if (o == null) return true;
    return false;
  }
  public static Object[] orEmpty(Object[] a) { return a == null ? new Object[0] : a; }
  public static String orEmpty(String s) { return s == null ? "" : s; }

  // ---------------------------------------------------------------- equality

  /** Null-safe equality; arrays are compared by content. */
  public static boolean isEqual(Object a, Object b) {
    if (a == b) return true;
    if (a == null || b == null) return false;
    if (a.getClass().isArray() && b.getClass().isArray()) return Objects.deepEquals(a, b);
    return a.equals(b);
  }
  public static boolean areEqual(Object a, Object b) { return isEqual(a, b); }
  public static boolean equals(Object a, Object b) { return isEqual(a, b); }
  public static boolean sourceWatchList(Object a, Object b) { return isEqual(a, b); }
  public static boolean equal(Object a, Object b) { return isEqual(a, b); }
  public static boolean objectsEqual(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalsSafe(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalObjects(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalsObjects(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalsNullSafe(Object a, Object b) { return isEqual(a, b); }
  public static boolean safeEquals(Object a, Object b) { return isEqual(a, b); }
  public static boolean isSame(Object a, Object b) { return isEqual(a, b); }
  public static boolean sameValue(Object a, Object b) { return isEqual(a, b); }
  public static boolean isSameValue(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalValues(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalsValue(Object a, Object b) { return isEqual(a, b); }
  public static boolean isEqualTo(Object a, Object b) { return isEqual(a, b); }
  public static boolean isEqualType(Object a, Object b) { return isEqual(a, b); }
  public static boolean stringEquals(Object a, Object b) { return isEqual(a, b); }
  public static boolean sameText(Object a, Object b) { return isEqual(a, b); }
  public static boolean isSameText(Object a, Object b) { return isEqual(a, b); }
  public static boolean sameExchange(Object a, Object b) { return isEqual(a, b); }
  public static boolean matchesExchange(Object a, Object b) { return isEqual(a, b); }
  public static boolean sameLocale(Object a, Object b) { return isEqual(a, b); }
  public static boolean sameColor(Object a, Object b) { return isEqual(a, b); }
  public static boolean isSameColor(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalPoints(Object a, Object b) { return isEqual(a, b); }
  public static boolean arraysEqual(Object a, Object b) { return isEqual(a, b); }
  public static boolean listsEqual(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalLists(Object a, Object b) { return isEqual(a, b); }
  public static boolean listEquals(Object a, Object b) { return isEqual(a, b); }
  public static boolean isSameList(Object a, Object b) { return isEqual(a, b); }
  public static boolean sameContents(Object a, Object b) { return isEqual(a, b); }
  public static boolean equalsOrNull(Object a, Object b) { return isEqual(a, b); }
  /** Texts compared with null as "". */
  public static boolean equalsText(String a, String b) { return asString(a).equals(asString(b)); }
  /** Fonts alike in what writeFont keeps: family, style and size; null matches only null. */
  public static boolean isSameFont(Font a, Font b) {
    if (a == null || b == null) return a == b;
    return a.getFamily().equals(b.getFamily()) && a.getStyle() == b.getStyle() && a.getSize2D() == b.getSize2D();
  }
  /** Two collections with the same elements, each as often, in any order. */
  public static boolean sameElements(Collection<?> a, Collection<?> b) {
    if (a == null || b == null) return a == b;
    List<Object> rest = new ArrayList<>(b);
    for (Object o : a) if (!rest.remove(o)) return false;
    return rest.isEmpty();
  }
  public static boolean matches(String a, String b) { return isEqual(a, b); }
  public static boolean matches(String a, String b, boolean ignoreCase) { return ignoreCase ? equalsIgnoreCase(a, b) : isEqual(a, b); }
  /** A JavaFX font and an AWT font are the same when family and size agree. */
  public static boolean isSameValue(javafx.scene.text.Font a, java.awt.Font b) {
    if (a == null || b == null) return a == null && b == null;
    return a.getFamily().equals(b.getFamily()) && Math.abs(a.getSize() - b.getSize2D()) < 0.01;
  }
  /** Null-safe comparison of the texts of two values, ignoring case. */
  public static boolean equalsIgnoreCase(Object a, Object b) {
    if (a == null || b == null) return a == b;
    return a.toString().equalsIgnoreCase(b.toString());
  }
  public static boolean isEqualIgnoreCase(Object a, Object b) { return equalsIgnoreCase(a, b); }
  public static boolean equalIgnoreCase(Object a, Object b) { return equalsIgnoreCase(a, b); }
  public static boolean isEquivalent(Object a, Object b) { return equalsIgnoreCase(a, b); }
  /**
   * Whether two symbols name the same thing: equal ignoring case, or one starts with the other
   * (a root and its suffixed form) when the shorter has at least minLength characters.
   */
  public static boolean symbolsMatch(String a, String b, int minLength) {
    if (a == null || b == null) return a == b;
    String x = a.trim().toUpperCase(Locale.ROOT), y = b.trim().toUpperCase(Locale.ROOT);
    if (x.equals(y)) return true;
    String shorter = x.length() < y.length() ? x : y, longer = shorter == x ? y : x;
    return shorter.length() >= minLength && longer.startsWith(shorter);
  }
  /** Null-safe ordering of two texts, null first. */
  public static int compare(String a, String b) {
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    return a.compareTo(b);
  }

  // ---------------------------------------------------------------- membership

  /** True when o equals one of the given values (see isEqual). */
  public static boolean isOneOf(Object o, Object... values) {
    if (values != null) for (Object v : values) if (isEqual(o, v)) return true;
    return false;
  }
  public static boolean contains(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean contains(Object o, Collection<?> c) { return c != null && c.contains(o); }
  public static boolean contains(int v, int[] values) {
    if (values != null) for (int x : values) if (x == v) return true;
    return false;
  }
  public static boolean containsValue(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean containsValue(double v, double[] values) {
    if (values != null) for (double x : values) if (x == v) return true;
    return false;
  }
  public static boolean containsAny(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean containsOneOf(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean containsItem(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean inArray(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean inList(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean isIn(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean isAnyOf(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean isEqualAny(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean equalsAny(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean matchesAny(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean matches(String o, String[] values) { return isOneOf(o, (Object[]) values); }
  public static boolean arrayContains(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean isOneOfValues(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean isServiceIn(Object o, Object... values) { return isOneOf(o, values); }
  public static boolean isInstanceOf(Object o, Class<?> c) {
    if (o == null || c == null) return false;
    return o instanceof Class<?> k ? c.isAssignableFrom(k) : c.isInstance(o);
  }

  // ---------------------------------------------------------------- text

  /** The text of a value; null gives "". */
  public static String asString(Object o) { return o == null ? "" : o.toString(); }
  /** The text of a value; a number with places >= 0 is written with that many decimals. */
  public static String asString(Object o, int places) {
    return places >= 0 && o instanceof Number n ? format(n.doubleValue(), places) : asString(o);
  }
  public static String toStr(Object o) { return asString(o); }
  public static String toText(Object o) { return asString(o); }
  public static String asText(Object o) { return asString(o); }
  public static String toStringValue(Object o) { return asString(o); }
  public static String toStringSafe(Object o) { return asString(o); }
  public static String stringValue(Object o) { return asString(o); }
  public static String valueToString(Object o) { return asString(o); }
  public static String toDisplayString(Object o) { return asString(o); }
  public static String toIdString(Object o) { return asString(o); }
  public static String formatObject(Object o) { return asString(o); }
  public static String nullToEmpty(Object o) { return asString(o); }
  public static String nonNull(Object o) { return asString(o); }
  public static String emptyIfNull(Object o) { return asString(o); }
  public static String safeString(Object o) { return asString(o); }
  public static String safeText(Object o) { return asString(o); }
  public static String toSafeString(Object o) { return asString(o); }
  public static String toStringOrEmpty(Object o) { return asString(o); }
  public static String getSymbolDataText(String s) { return asString(s); }
  /** An account's label as the account writes itself (connection and name or id); null gives "". */
  public static String accountLabel(Object account) { return asString(account); }
  /** The trimmed reply text of a request (null stays null). */
  public static String parseResponse(String s) { return trim(s); }
  /** The text of an id value (null stays null). */
  public static String resolveObject(Object o) { return o == null ? null : o.toString(); }
  /** The value inside a NameValue, other values as they are. */
  public static Object unwrap(Object o) { return o instanceof NameValue nv ? nv.getValue() : o; }
  public static Object normalizeValue(Object o) { return unwrap(o); }
  /** The time zone id of a TimeZone, of a NameValue's value or of a text. */
  public static String toTimeZoneId(Object o) {
    o = unwrap(o);
    return o instanceof TimeZone tz ? tz.getID() : trimToNull(asString(o));
  }
  /** A whole number without ".0", other numbers as Java writes them. */
  public static String toStringValue(double v) {
    return v == Math.rint(v) && !Double.isInfinite(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v);
  }
  public static String toStringValue(float v) { return v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Float.toString(v); }
  /** The text of a value, or null when it is null or blank. */
  public static String toStringOrNull(Object o) { return isBlank(o) ? null : o.toString().trim(); }
  /** Null-safe trim; null stays null. */
  public static String trim(String s) { return s == null ? null : s.trim(); }
  public static String trimText(String s) { return trim(s); }
  public static String trimString(String s) { return trim(s); }
  public static String trimmed(String s) { return trim(s); }
  public static String trimValue(String s) { return trim(s); }
  /** Trimmed text, or null when blank. */
  public static String trimToNull(String s) { return isBlank(s) ? null : s.trim(); }
  public static String trimOrNull(String s) { return trimToNull(s); }
  public static String emptyToNull(String s) { return isEmpty(s) ? null : s; }
  /** A trimmed path without a trailing separator; blank gives null. */
  public static String trimPath(String s) {
    s = trimToNull(s);
    while (s != null && s.length() > 1 && (s.endsWith("/") || s.endsWith("\\"))) s = s.substring(0, s.length() - 1);
    return s;
  }
  /** Trimmed text, never null. */
  public static String normalize(Object o) { return asString(o).trim(); }
  public static String normalizeText(String s) { return normalize(s); }
  public static String normalizeDescription(String s) { return normalize(s); }
  public static String normalizeEmail(String s) { return normalize(s).toLowerCase(Locale.ROOT); }
  public static String normalizeSymbol(String s) { return normalize(s).toUpperCase(Locale.ROOT); }
  public static String normalizeExchange(String s) { return normalizeSymbol(s); }
  /** A text as an enum constant's name: "Call option" gives "CALL_OPTION". */
  public static String toEnumName(String s) { return normalize(s).toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_'); }
  public static String normalizeName(String s) { return toEnumName(s); }
  public static String normalizeType(String s) { return toEnumName(s); }
  /** Trimmed text with its inner runs of white space made single spaces. */
  public static String cleanName(String s) { return normalize(s).replaceAll("\\s+", " "); }
  /** Trimmed text without control characters. */
  public static String sanitize(String s) { return normalize(s).replaceAll("\\p{Cntrl}", ""); }
  public static String sanitizeMessage(String s) { return sanitize(s); }
  /** A name usable as a file name: characters a file system refuses become '_'. */
  public static String sanitizeName(String s) { return sanitize(s).replaceAll("[\\\\/:*?\"<>|]", "_"); }
  /** Upper-case letters and digits only: "ES.Z" gives "ESZ". */
  public static String simplify(String s) { return asString(s).toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", ""); }
  /** Each word with a capital first letter and the rest in lower case. */
  public static String toTitleCase(String s) {
    StringBuilder sb = new StringBuilder();
    boolean start = true;
    for (char c : asString(s).toCharArray()) {
      sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
      start = !Character.isLetterOrDigit(c);
    }
    return sb.toString();
  }
  /** A key as readable words: "SHOW_GRID" gives "Show Grid". */
  public static String toDisplayText(String key) { return toTitleCase(asString(key).replace('_', ' ')); }
  /** The text with upper and lower case swapped. */
  public static String alternateCase(String s) {
    StringBuilder sb = new StringBuilder();
    for (char c : asString(s).toCharArray()) sb.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
    return sb.toString();
  }
  /** Literal replacement of every occurrence of from; null text stays null. */
  public static String replace(String s, String from, String to) {
    if (s == null || isEmpty(from)) return s;
    return s.replace(from, to == null ? "" : to);
  }
  public static String replaceAll(String s, String from, String to) { return replace(s, from, to); }
  public static String replaceText(String s, String from, String to) { return replace(s, from, to); }
  public static String replaceToken(String s, String from, String to) { return replace(s, from, to); }
  public static String replaceString(String s, String from, String to) { return replace(s, from, to); }
  /** The text without the backslashes that escape any of the given characters: "a\\=b" with "=" gives "a=b". */
  public static String unescape(String s, String chars) {
    if (s == null || chars == null) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c != '\\' || i + 1 >= s.length() || chars.indexOf(s.charAt(i + 1)) < 0) sb.append(c);
    }
    return sb.toString();
  }
  /** The text as XML character data; a "]]>" inside is split over two sections. */
  public static String wrapCdata(String s) { return "<![CDATA[" + asString(s).replace("]]>", "]]]]><![CDATA[>") + "]]>"; }
  /** A path with a leading "~" and ${name} (system property, else environment variable) expanded. */
  public static String expandPath(String s) {
    s = trim(s);
    if (s == null) return null;
    if (s.equals("~") || s.startsWith("~/") || s.startsWith("~\\")) s = System.getProperty("user.home") + s.substring(1);
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{([^}]+)\\}").matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String v = System.getProperty(m.group(1), System.getenv(m.group(1)));
      m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(v == null ? m.group() : v));
    }
    return m.appendTail(sb).toString();
  }
  public static String removeAll(String s, String part) { return replace(s, part, ""); }
  /** Replaces each placeholder patterns[i] with args[i] (see replacePlaceholders). */
  public static String replace(String s, String[] patterns, Object[] args) { return replacePlaceholders(s, patterns, args); }
  /**
   * Replaces each placeholder patterns[i] in text with the text of args[i], in one pass: inserted
   * values are not searched again, and where placeholders overlap ("%1", "%10") the longest wins.
   */
  public static String replacePlaceholders(String text, String[] patterns, Object[] args) {
    StringWriter w = new StringWriter();
    try {
      writePlaceholders(w, text, patterns, args);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return w.toString();
  }
  /** Writes text to w with its placeholders replaced (see replacePlaceholders). */
  public static void writePlaceholders(Writer w, String text, String[] patterns, Object[] args) throws IOException {
    if (text == null) return;
    int n = Math.min(patterns == null ? 0 : patterns.length, args == null ? 0 : args.length);
    for (int i = 0; i < text.length(); ) {
      int best = -1;
      for (int k = 0; k < n; k++)
        if (!isEmpty(patterns[k]) && text.startsWith(patterns[k], i) && (best < 0 || patterns[k].length() > patterns[best].length())) best = k;
      if (best < 0) {
        w.write(text.charAt(i++));
      } else {
        w.write(String.valueOf(args[best]));
        i += patterns[best].length();
      }
    }
  }
  /** The text without any of the given characters. */
  public static String removeChars(String s, String chars) {
    if (s == null || chars == null) return s;
    StringBuilder sb = new StringBuilder();
    for (char c : s.toCharArray()) if (chars.indexOf(c) < 0) sb.append(c);
    return sb.toString();
  }
  public static String stripChars(String s, String chars) { return removeChars(s, chars); }
  public static String removeChar(String s, char c) { return removeChars(s, String.valueOf(c)); }
  public static String stripChar(String s, char c) { return removeChar(s, c); }
  /** The text without leading and trailing occurrences of part: strip("\"ES\"", "\"") gives "ES". */
  public static String strip(String s, String part) {
    if (s == null || isEmpty(part)) return s;
    while (s.startsWith(part)) s = s.substring(part.length());
    while (s.endsWith(part) && !s.isEmpty()) s = s.substring(0, s.length() - part.length());
    return s;
  }
  public static String stripLeading(String s, char c) {
    int i = 0;
    while (s != null && i < s.length() && s.charAt(i) == c) i++;
    return s == null ? null : s.substring(i);
  }
  public static String stripTrailing(String s, char c) {
    int i = s == null ? 0 : s.length();
    while (i > 0 && s.charAt(i - 1) == c) i--;
    return s == null ? null : s.substring(0, i);
  }
  public static String removeTrailingChar(String s, char c) { return stripTrailing(s, c); }
  public static String removeSuffix(String s, String suffix) {
    return s != null && suffix != null && s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }
  public static String stripSuffix(String s, String suffix) { return removeSuffix(s, suffix); }
  /** The text before the first c, or the whole text. */
  public static String beforeChar(String s, char c) { return beforeString(s, String.valueOf(c)); }
  public static String beforeString(String s, String part) {
    int i = s == null || part == null ? -1 : s.indexOf(part);
    return i < 0 ? s : s.substring(0, i);
  }
  /** The text after the first occurrence of part, or the whole text. */
  public static String substringAfter(String s, String part) {
    int i = s == null || part == null ? -1 : s.indexOf(part);
    return i < 0 ? s : s.substring(i + part.length());
  }
  /** The text left-padded with pad up to width characters. */
  public static String padLeft(String s, int width, String pad) {
    StringBuilder sb = new StringBuilder(asString(s));
    if (isEmpty(pad)) return sb.toString();
    while (sb.length() < width) sb.insert(0, pad);
    return sb.toString();
  }
  public static int indexOf(String s, String part) { return s == null || part == null ? -1 : s.indexOf(part); }
  public static int indexOfText(String s, String part) { return indexOf(s, part); }
  public static boolean containsText(String s, String part) { return indexOf(s, part) >= 0; }
  public static boolean containsIgnoreCase(String s, String part) { return containsIgnoreCase(s, part, true); }
  public static boolean containsIgnoreCase(String s, String part, boolean ignoreCase) {
    if (s == null || part == null) return false;
    return ignoreCase ? s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)) : s.contains(part);
  }
  public static boolean startsWith(String s, String prefix) { return startsWith(s, prefix, false); }
  public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
    return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }
  public static boolean startsWithIgnoreCase(String s, String prefix, boolean ignoreCase) { return startsWith(s, prefix, ignoreCase); }
  /** Throws when the text does not contain part. */
  public static void assertContains(String s, String part) {
    if (!containsText(s, part)) throw new IllegalStateException("expected <" + part + "> in: " + s);
  }
  public static boolean isAlpha(String s) { return !isEmpty(s) && s.chars().allMatch(Character::isLetter); }
  /** A whole number, optionally signed. */
  public static boolean isInteger(String s) { return s != null && s.trim().matches("[-+]?\\d+"); }
  /** A decimal number such as "-1.5" or "2". */
  public static boolean isNumeric(String s) { return s != null && s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?"); }
  public static boolean isNumber(String s) { return isNumeric(s); }
  public static boolean isEmail(String s) { return s != null && s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
  public static boolean isValidEmail(String s) { return isEmail(s); }
  /** Whether c can start a message: a letter, digit, '<' or '{'. */
  public static boolean isPrefixChar(char c) { return Character.isLetterOrDigit(c) || c == '<' || c == '{'; }
  /** The text as HTML: wrapped in html/body unless it already starts with html, line breaks as br. */
  public static String toHtmlText(String s) {
    s = asString(s);
    if (startsWith(s.trim(), "<html", true)) return s;
    return "<html><body>" + s.replace("\r\n", "<br>").replace("\n", "<br>") + "</body></html>";
  }
  public static String prepareHtml(String s) { return toHtmlText(s); }
  /** A header text without HTML markup, line breaks as spaces. */
  public static String getHeaderText(String s) {
    return asString(s).replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "").trim();
  }
  /** A compact quantity: 1500 gives "1.5K", 2000000 gives "2M"; other text is returned trimmed. */
  public static String shortenText(String s) {
    s = normalize(s);
    if (!isNumeric(s)) return s;
    double v = Double.parseDouble(s), a = Math.abs(v);
    if (a >= 1e9) return formatNumber(v / 1e9) + "B";
    if (a >= 1e6) return formatNumber(v / 1e6) + "M";
    if (a >= 1e3) return formatNumber(v / 1e3) + "K";
    return s;
  }
  /** CSV field: quoted when it holds a comma, quote or line break; quotes are doubled. */
  public static String toCsvField(String s) {
    s = asString(s);
    return s.matches("(?s).*[,\"\r\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
  }
  public static String escapeCsv(String s) { return toCsvField(s); }
  public static String escapeXml(String s) { return HttpUtil.escapeXml(s); }
  /** Text escaped for an XML attribute value. */
  public static String escapeAttribute(String s) {
    return asString(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
  }
  public static String formatName(String s) { return "<" + asString(s) + ">"; }
  /** The bytes as text, non-printable ones as [code]. */
  public static String bytesToString(byte[] b) {
    if (b == null) return "";
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      if (x >= 32 && x < 127) sb.append((char) x);
      else sb.append('[').append(x & 0xff).append(']');
    }
    return sb.toString();
  }

  // ---------------------------------------------------------------- splitting and joining

  /** Splits at each separator; empty fields are kept, null gives an empty list. */
  public static List<String> split(String s, char sep) {
    List<String> list = new ArrayList<>();
    if (s == null) return list;
    int start = 0;
    for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, start)) {
      list.add(s.substring(start, i));
      start = i + 1;
    }
    list.add(s.substring(start));
    return list;
  }
  public static List<String> splitOn(String s, char sep) { return split(s, sep); }
  public static List<String> splitOnChar(String s, char sep) { return split(s, sep); }
  public static List<String> splitString(String s, char sep) { return split(s, sep); }
  public static List<String> splitToList(String s, char sep) { return split(s, sep); }
  public static List<String> splitList(String s, char sep) { return split(s, sep); }
  /**
   * Splits a line into fields at sep; a field in double quotes may hold the separator, and "" in
   * it stands for one quote. With spaceDelimited, runs of spaces also separate fields.
   */
  public static List<String> split(String line, char sep, boolean spaceDelimited) {
    List<String> list = new ArrayList<>();
    if (line == null) return list;
    StringBuilder f = new StringBuilder();
    boolean quoted = false, pending = false;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (quoted) {
        if (c != '"') f.append(c);
        else if (i + 1 < line.length() && line.charAt(i + 1) == '"') f.append(line.charAt(++i));
        else quoted = false;
      } else if (c == '"') {
        quoted = true;
        pending = true;
      } else if (c == sep || (spaceDelimited && c == ' ')) {
        if (spaceDelimited && c == ' ' && f.length() == 0 && !pending) continue;
        list.add(f.toString());
        f.setLength(0);
        pending = false;
      } else {
        f.append(c);
      }
    }
    if (f.length() > 0 || pending || !spaceDelimited) list.add(f.toString());
    return list;
  }
  public static List<String> splitCsv(String line, char sep) { return split(line, sep, false); }
  public static List<String> tokenize(String line, char sep, boolean spaceDelimited) { return split(line, sep, spaceDelimited); }
  public static List<String> tokenize(String line, boolean spaceDelimited) { return split(line, ',', spaceDelimited); }
  public static List<String> parseFields(String line, boolean spaceDelimited) { return split(line, ',', spaceDelimited); }
  /** Key=value pairs separated by sep: "A=1;B=2" gives {A=1, B=2}. */
  public static Map<String, String> parseKeyValues(String s, char sep) {
    Map<String, String> map = new HashMap<>();
    for (String part : split(s, sep)) {
      int i = part.indexOf('=');
      if (i > 0) map.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
    }
    return map;
  }
  /** The texts of the items joined with sep. */
  public static String join(Collection<?> c, String sep) {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    if (c != null) for (Object o : c) {
      sb.append(first ? "" : sep).append(o);
      first = false;
    }
    return sb.toString();
  }
  public static String join(double[] a, String sep) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; a != null && i < a.length; i++) sb.append(i > 0 ? sep : "").append(a[i]);
    return sb.toString();
  }
  public static String join(float[] a, String sep) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; a != null && i < a.length; i++) sb.append(i > 0 ? sep : "").append(a[i]);
    return sb.toString();
  }
  public static String joinArgs(List<?> args) { return join(args, " "); }
  public static String joinInputArguments(List<String> args) { return join(args, " "); }
  public static String joinArguments(List<String> args) { return join(args, " "); }
  public static String toJoinedString(List<String> args) { return join(args, " "); }
  public static String listToString(List<String> args) { return join(args, " "); }
  public static String formatList(List<String> args) { return join(args, " "); }
  /** Dash pattern as text: {4, 2} gives "4.0,2.0"; null gives "". */
  public static String dashToString(float[] dash) { return join(dash, ","); }
  public static String formatDash(float[] dash) { return join(dash, ","); }
  public static String toDashString(float[] dash) { return join(dash, ","); }
  public static String toFloatString(float[] dash) { return join(dash, ","); }
  public static String formatFloatArray(float[] dash) { return join(dash, ","); }
  /** Comma-separated numbers as an array; blank gives null, unreadable numbers 0. */
  public static float[] parseFloatArray(String s) {
    if (isBlank(s)) return null;
    List<String> parts = split(s, ',');
    float[] a = new float[parts.size()];
    for (int i = 0; i < a.length; i++) a[i] = parseFloat(parts.get(i));
    return a;
  }

  // ---------------------------------------------------------------- parsing and conversion

  /** A number read from text: "12", " 1.5 ", "1e3"; blank or unreadable gives null. */
  private static Double number(String s) {
    if (isBlank(s)) return null;
    try {
      return Double.valueOf(s.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }
  private static Number number(Object o) {
    if (o instanceof Number n) return n;
    if (o instanceof Boolean b) return b ? 1 : 0;
    if (o instanceof Date d) return d.getTime();
    return o == null ? null : number(o.toString());
  }
  /** The whole number in the text; a decimal is cut ("2.7" gives 2); blank or unreadable gives 0. */
  public static int parseInt(String s) { return parseInt(s, 0); }
  public static int parseInt(String s, int def) {
    if (isBlank(s)) return def;
    try {
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      Double d = number(s);
      return d == null ? def : (int) d.doubleValue();
    }
  }
  public static int parseInt(Object o) { return toInt(o); }
  public static int parseIntOrZero(String s) { return parseInt(s); }
  public static int parseAccountId(String s) { return parseInt(s); }
  public static int parseOrderNum(String s) { return parseInt(s); }
  public static int parseProductId(String s) { return parseInt(s); }
  /** The whole number in the text, or null when blank or unreadable. */
  public static Integer parseInteger(String s) {
    Double d = number(s);
    return d == null ? null : parseInt(s);
  }
  /** A value as int: numbers are cut, text is parsed, null and unreadable text give 0. */
  public static int toInt(Object o) { return toInt(o, 0); }
  /** A value as int; null and unreadable text give def. */
  public static int toInt(Object o, int def) {
    if (o instanceof String s) return parseInt(s, def);
    Number n = number(o);
    return n == null ? def : n.intValue();
  }
  public static int asInt(Object o) { return toInt(o); }
  public static int asCount(Object o) { return toInt(o); }
  public static int intValue(Object o) { return toInt(o); }
  public static int intOrZero(Object o) { return toInt(o); }
  public static int toIntOrZero(Object o) { return toInt(o); }
  public static int unbox(Object o) { return toInt(o); }
  public static int toId(Object o) { return toInt(o); }
  public static int normalizeId(Object o) { return toInt(o); }
  public static int parseId(String s) { return parseInt(s); }
  public static int toPoints(Object o) { return toInt(o); }
  public static int orZero(Integer v) { return v == null ? 0 : v; }
  public static int normalizeQuantity(int q) { return Math.abs(q); }
  /** A value as Integer; null, blank or unreadable gives null. */
  public static Integer toInteger(Object o) {
    Number n = number(o);
    return n == null ? null : n.intValue();
  }
  public static Integer asInteger(Object o) { return toInteger(o); }
  public static long parseLong(String s) {
    if (isBlank(s)) return 0;
    try {
      return Long.parseLong(s.trim());
    } catch (NumberFormatException e) {
      Double d = number(s);
      return d == null ? 0 : d.longValue();
    }
  }
  public static long parseLong(Object o) { return toLong(o); }
  public static long parseLongValue(String s) { return parseLong(s); }
  public static long parseTransactionId(String s) { return parseLong(s); }
  /** A volume; null gives 0. */
  public static long convertVolume(Long v) { return v == null ? 0 : v; }
  /** A value as long: numbers are cut, dates give their time, text is parsed, null gives 0. */
  public static long toLong(Object o) {
    if (o instanceof String s) return parseLong(s);
    Number n = number(o);
    return n == null ? 0 : n.longValue();
  }
  public static long asLong(Object o) { return toLong(o); }
  public static long toLongValue(Object o) { return toLong(o); }
  public static double parseDouble(String s) { return parseDouble(s, 0); }
  public static double parseDouble(String s, double def) {
    Double d = number(s);
    return d == null ? def : d;
  }
  public static double parseDouble(Object o) { return toDouble(o); }
  public static double parseNumber(String s) { return parseDouble(s); }
  public static double parseValue(String s) { return parseDouble(s); }
  public static double parseMultiplier(String s) { return parseDouble(s); }
  public static double parseRatio(String s) { return parseDouble(s); }
  /** An amount such as "$1,234.50" or "(12.5)" (negative); blank or unreadable gives 0. */
  public static double parseAmount(String s) {
    String t = asString(s).replaceAll("[\\s$,]", "");
    boolean neg = t.startsWith("(") && t.endsWith(")");
    double v = parseDouble(neg ? t.substring(1, t.length() - 1) : t);
    return neg ? -v : v;
  }
  /** A count such as "1,234"; blank or unreadable gives 0. */
  public static int parseCount(String s) { return (int) parseAmount(s); }
  public static double toCurrency(Object o) { return o instanceof String s ? parseAmount(s) : toDouble(o); }
  /** The tick size of a price precision: 4 gives 0.0001. */
  public static double toMinTick(int precision) { return BigDecimal.ONE.movePointLeft(precision).doubleValue(); }
  /** A value as double; null and unreadable text give 0. */
  public static double toDouble(Object o) { return toDouble(o, 0); }
  /** A value as double; null and unreadable text give def. */
  public static double toDouble(Object o, double def) {
    Number n = number(o);
    return n == null ? def : n.doubleValue();
  }
  public static double asDouble(Object o) { return toDouble(o); }
  public static double parseDoubleValue(Object o) { return toDouble(o); }
  public static double unboxDouble(Object o) { return toDouble(o); }
  public static double doubleOrZero(double d) { return Double.isNaN(d) ? 0 : d; }
  public static double unboxOrZero(double d) { return doubleOrZero(d); }
  public static double toNumber(Object o) { return toDouble(o); }
  public static double toValue(Object o) { return toDouble(o); }
  public static double toAxisValue(Object o) { return toDouble(o); }
  public static Float parseFloat(String s) { return (float) parseDouble(s); }
  public static float parseFloat(Object o) { return toFloat(o); }
  /** Comma-separated dash lengths; blank gives null. */
  public static float[] parseDash(String s) { return parseFloatArray(s); }
  public static float[] parseDashArray(String s) { return parseFloatArray(s); }
  public static float toFloat(Object o) { return (float) toDouble(o); }
  public static float toFloat(double d) { return (float) d; }
  public static float floatOrZero(Object o) { return toFloat(o); }
  public static float toPrice(Object o) { return toFloat(o); }
  /** The rounded price of a value (8 decimals, which removes float noise). */
  public static double roundPrice(Object o) { return round(toDouble(o), 8); }
  /** A millisecond time from a number, date or local date; null gives 0. */
  public static long toMillis(Object o) {
    if (o instanceof LocalDate d) return toMillis(d, DEFAULT_TIME_ZONE);
    return toLong(o);
  }
  /** "true", "yes", "y", "on" and "1" (any case) are true; anything else is false. */
  public static Boolean parseBoolean(String s) {
    return s != null && isOneOf(s.trim().toLowerCase(Locale.ROOT), "true", "yes", "y", "on", "1");
  }
  /** As parseBoolean; a blank text gives def. */
  public static boolean parseBoolean(String s, boolean def) { return isBlank(s) ? def : parseBoolean(s); }
  public static boolean parseBool(String s) { return parseBoolean(s); }
  public static boolean parseFlag(String s) { return parseBoolean(s); }
  public static boolean parseBooleanValue(String s) { return parseBoolean(s); }
  public static boolean parseBooleanOr(String s, boolean def) { return parseBoolean(s, def); }
  public static boolean parseBooleanOrDefault(String s, boolean def) { return parseBoolean(s, def); }
  /** A Boolean as itself, a number as non-zero, other values by their text (see parseBoolean). */
  public static Boolean toBoolean(Object o) {
    if (o instanceof Boolean b) return b;
    if (o instanceof Number n) return n.doubleValue() != 0;
    return o != null && parseBoolean(o.toString());
  }
  public static boolean isTrue(Object o) { return toBoolean(o); }
  public static Boolean asBoolean(Object o) { return toBoolean(o); }
  /** The system property key; blank gives null. */
  public static String getProperty(String key) { return trimToNull(System.getProperty(key)); }
  /** The system property key as a boolean, def when unset. */
  public static boolean getBoolean(String key, boolean def) { return parseBoolean(getProperty(key), def); }
  /** An exchange code: a number's text without ".0", other values trimmed and upper case. */
  public static String parseExchangeCode(Object o) {
    return o instanceof Number n ? toStringValue(n.doubleValue()) : normalizeSymbol(asString(o));
  }

  // ---------------------------------------------------------------- arithmetic and rounding

  /** v rounded half up (away from zero) to places decimals; NaN and infinities stay. */
  public static double round(double v, int places) {
    if (Double.isNaN(v) || Double.isInfinite(v)) return v;
    return BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP).doubleValue();
  }
  public static float round(float v, int places) {
    if (Float.isNaN(v) || Float.isInfinite(v)) return v;
    return new BigDecimal(Float.toString(v)).setScale(places, RoundingMode.HALF_UP).floatValue();
  }
  public static long round(double v) { return Math.round(v); }
  /** v rounded to the nearest multiple of step (step <= 0 leaves v). */
  public static double round(double v, double step) {
    if (step <= 0 || Double.isNaN(v) || Double.isInfinite(v)) return v;
    return round(Math.round(v / step) * step, countDecimals(step));
  }
  public static double roundTo(double v, int places) { return round(v, places); }
  public static float roundTo(float v, int places) { return round(v, places); }
  public static double roundTo(double v, double step) { return round(v, step); }
  public static float roundTo(float v, float step) { return (float) round(v, (double) step); }
  public static double roundDouble(double v, int places) { return round(v, places); }
  public static double roundToPlaces(double v, int places) { return round(v, places); }
  public static double roundToPrecision(double v, int places) { return round(v, places); }
  public static double roundValue(double v, int places) { return round(v, places); }
  public static float roundValue(float v, int places) { return round(v, places); }
  public static int roundValue(float v) { return Math.round(v); }
  public static double roundToTick(double v, double tick) { return round(v, tick); }
  public static double roundToStep(double v, double step) { return round(v, step); }
  /** v rounded to as many decimals as step has: 1.23456 with 0.01 gives 1.23. */
  public static double applyDecimals(double v, double step) { return round(v, countDecimals(step)); }
  /** A computed price without float noise (8 decimals). */
  public static float roundToTick(double v) { return (float) round(v, 8); }
  /** The first step not below v, or the last step when v is above them all. */
  public static long roundToStep(long v, long[] steps) {
    if (steps == null || steps.length == 0) return v;
    for (long s : steps) if (s >= v) return s;
    return steps[steps.length - 1];
  }
  public static long snapToStep(long v, long[] steps) { return roundToStep(v, steps); }
  public static double clamp(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }
  public static int clamp(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }
  public static int roundToInt(double v) { return (int) Math.round(v); }
  /** The entry of the table nearest to the angle; the angle itself for an empty table. */
  public static double snapAngle(double angle, double[] table) {
    double best = angle, dist = Double.MAX_VALUE;
    if (table != null) for (double a : table) if (Math.abs(a - angle) < dist) { dist = Math.abs(a - angle); best = a; }
    return best;
  }
  public static double max(double... v) {
    double m = Double.NEGATIVE_INFINITY;
    for (double x : v) m = Math.max(m, x);
    return m;
  }
  public static float max(float... v) {
    float m = Float.NEGATIVE_INFINITY;
    for (float x : v) m = Math.max(m, x);
    return m;
  }
  public static int max(int... v) {
    int m = Integer.MIN_VALUE;
    for (int x : v) m = Math.max(m, x);
    return m;
  }
  public static double min(double... v) {
    double m = Double.POSITIVE_INFINITY;
    for (double x : v) m = Math.min(m, x);
    return m;
  }
  public static float min(float... v) {
    float m = Float.POSITIVE_INFINITY;
    for (float x : v) m = Math.min(m, x);
    return m;
  }
  public static int min(int... v) {
    int m = Integer.MAX_VALUE;
    for (int x : v) m = Math.min(m, x);
    return m;
  }
  public static double maxOf(double... v) { return max(v); }
  public static float maxOf(float... v) { return max(v); }
  public static double minOf(double... v) { return min(v); }
  public static double minimum(double a, double b, double c) { return min(a, b, c); }
  public static double maximum(double a, double b, double c) { return max(a, b, c); }
  /** The lower of two prices (merging lows). */
  public static float combine(float a, float b) { return Math.min(a, b); }
  /** The highest of the prices (merging highs). */
  public static float combineAll(float... v) { return max(v); }
  public static float averageOf(float... v) {
    double sum = 0;
    for (float x : v) sum += x;
    return v.length == 0 ? 0 : (float) (sum / v.length);
  }
  public static boolean isFinite(double v) { return !Double.isNaN(v) && !Double.isInfinite(v); }
  public static boolean isValid(double v) { return isFinite(v); }
  public static boolean isValidNumber(double v) { return isFinite(v); }
  public static boolean isNonZero(double v) { return v != 0 && !Double.isNaN(v); }
  public static boolean isZero(int v) { return v == 0; }
  /** v within [a, b] (or [b, a]). */
  public static boolean isBetween(double v, double a, double b) { return v >= Math.min(a, b) && v <= Math.max(a, b); }
  public static boolean isDivisible(int v, int by) { return by != 0 && v % by == 0; }
  public static boolean isMultipleOf(int v, int by) { return isDivisible(v, by); }
  /** Decimal places of a value: 0.25 gives 2, 0.0001 gives 4, 5 gives 0. */
  public static int countDecimals(double v) {
    if (!isFinite(v)) return 0;
    return Math.max(0, BigDecimal.valueOf(v).stripTrailingZeros().scale());
  }
  public static int decimalPlaces(double v) { return countDecimals(v); }
  public static int decimalPlacesOf(double v) { return countDecimals(v); }
  public static int getDecimalPlaces(double v) { return countDecimals(v); }
  public static int roundingPrecision(double v) { return countDecimals(v); }
  public static int toPrecision(double v) { return countDecimals(v); }
  public static int getPrecision(float v) { return Float.isNaN(v) || Float.isInfinite(v) ? 0 : Math.max(0, new BigDecimal(Float.toString(v)).stripTrailingZeros().scale()); }
  public static int getPrecision(Object o) { return o instanceof Float f ? getPrecision(f.floatValue()) : countDecimals(toDouble(o)); }
  /** Whether v keeps its value when rounded to places decimals. */
  public static boolean checkPrecision(double v, int places) { return round(v, places) == v; }
  /** Formats v once with places decimals, so the number formatting classes are loaded. */
  public static void warmUp(double v, int places) { format(v, places); }
  /** Least-squares line through the points: {slope, intercept}; null with fewer than 2 points. */
  public static double[] linearFit(List<? extends Point2D> points) {
    if (points == null || points.size() < 2) return null;
    double n = points.size(), sx = 0, sy = 0, sxx = 0, sxy = 0;
    for (Point2D p : points) {
      sx += p.getX();
      sy += p.getY();
      sxx += p.getX() * p.getX();
      sxy += p.getX() * p.getY();
    }
    double d = n * sxx - sx * sx;
    if (d == 0) return null;
    double slope = (n * sxy - sx * sy) / d;
    return new double[] {slope, (sy - slope * sx) / n};
  }

  // ---------------------------------------------------------------- number formatting

  private static DecimalFormat decimalFormat(String pattern) { return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)); }
  /** v with exactly places decimals, rounded half up, no grouping: format(1.25, 1) is "1.3". */
  public static String format(double v, int places) {
    if (!isFinite(v)) return Double.toString(v);
    return BigDecimal.valueOf(v).setScale(Math.max(0, places), RoundingMode.HALF_UP).toPlainString();
  }
  public static String format(float v, int places) {
    if (Float.isNaN(v) || Float.isInfinite(v)) return Float.toString(v);
    return new BigDecimal(Float.toString(v)).setScale(Math.max(0, places), RoundingMode.HALF_UP).toPlainString();
  }
  /** v with as few decimals as it needs (up to 10), no grouping: 1.50 gives "1.5". */
  public static String format(double v) {
    if (!isFinite(v)) return Double.toString(v);
    BigDecimal b = BigDecimal.valueOf(v).setScale(10, RoundingMode.HALF_UP).stripTrailingZeros();
    return (b.signum() == 0 ? BigDecimal.ZERO : b.scale() < 0 ? b.setScale(0) : b).toPlainString();
  }
  /** v with as many decimals as step has: 1.5 with 0.25 gives "1.50". */
  public static String format(double v, double step) { return format(v, countDecimals(step)); }
  /** A number in text written as by format(double); other text is returned as it is. */
  public static String format(String s) { return isNumeric(s) ? format(Double.parseDouble(s.trim())) : s; }
  public static String formatNumber(double v) { return format(v); }
  public static String formatFloat(float v) { return format(new BigDecimal(Float.toString(v)).doubleValue()); }
  public static String formatPrice(float v) { return formatFloat(v); }
  public static String formatPrice(double v) { return format(v); }
  public static String formatDouble(double v) { return format(v); }
  /** v with thousands grouping and exactly places decimals: 1234.5 with 2 gives "1,234.50". */
  public static String formatNumber(double v, int places) {
    if (!isFinite(v)) return Double.toString(v);
    DecimalFormat f = decimalFormat(places > 0 ? "#,##0." + "0".repeat(places) : "#,##0");
    f.setRoundingMode(RoundingMode.HALF_UP);
    return f.format(BigDecimal.valueOf(v));
  }
  public static String formatNumber(long v) { return decimalFormat("#,##0").format(v); }
  public static String formatDecimal(double v, int places) { return format(v, places); }
  public static String formatDecimal(float v, int places) { return format(v, places); }
  public static String formatFixed(double v, int places) { return format(v, places); }
  public static String formatFixed(float v, int places) { return format(v, places); }
  public static String formatDouble(double v, int places) { return format(v, places); }
  public static String formatDouble(float v, int places) { return format(v, places); }
  public static String formatValue(double v, int places) { return format(v, places); }
  public static String formatPrecision(double v, int places) { return format(v, places); }
  public static String formatPlaces(float v, int places) { return format(v, places); }
  public static String formatPips(float v, int places) { return format(v, places); }
  public static String formatPrice(double v, int places) { return format(v, places); }
  public static String formatSpread(float v) { return format(v, 1); }
  /** v with a DecimalFormat pattern such as "0.00". */
  public static String formatDouble(double v, String pattern) { return decimalFormat(pattern).format(v); }
  /** A fraction as a percentage: 0.1234 with 2 gives "12.34%". */
  public static String formatPercent(double v, int places) { return format(v * 100, places) + "%"; }
  public static String formatPercent(double v) { return formatPercent(v, 2); }
  public static String formatPercentChange(float v, int places) { return formatPercent(v, places); }
  /** A ratio as a percentage with all its decimals, at least places: 0.618 with 1 gives "61.8%", 0.0625 "6.25%". */
  public static String formatRatio(double v, int places) { return formatPercent(v, Math.max(places, countDecimals(v) - 2)); }
  /** A value already in percent: 12.345 with 2 gives "12.35%". */
  public static String formatPercentValue(double v, int places) { return format(v, places) + "%"; }
  /** An amount with thousands grouping and places decimals: 1234.5 with 2 gives "1,234.50". */
  public static String formatCurrency(double v, int places) { return formatNumber(v, places); }
  /**
   * The format of amounts in the currency of an ISO code, US style with the currency's decimals:
   * "USD" writes 1234.5 as "$1,234.50", "JPY" as "¥1,235". A blank or unknown code gives 2 decimals
   * without a symbol.
   */
  public static NumberFormat getCurrencyFormat(String code) {
    Currency c;
    try {
      c = Currency.getInstance(asString(code).trim().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException e) {
      c = null;
    }
    NumberFormat f = c == null ? NumberFormat.getNumberInstance(Locale.US) : NumberFormat.getCurrencyInstance(Locale.US);
    if (c != null) f.setCurrency(c);
    int places = c == null || c.getDefaultFractionDigits() < 0 ? 2 : c.getDefaultFractionDigits();
    f.setMinimumFractionDigits(places);
    f.setMaximumFractionDigits(places);
    f.setRoundingMode(RoundingMode.HALF_UP);
    return f;
  }
  /** An amount in the currency of the code, as getCurrencyFormat writes it. */
  public static String formatCurrency(double v, String code) { return getCurrencyFormat(code).format(v); }
  public static String formatDecimals(double v, int places) { return format(v, places); }
  /** v with as few decimals as it needs: 61.80 gives "61.8". */
  public static String trimZeros(double v) { return format(v); }
  /** A number as by format(double), other values as their text. */
  public static String formatValue(Object o) { return o instanceof Number n ? format(n.doubleValue()) : asString(o); }
  /** A converter for chart axes that writes numbers with places decimals. */
  public static javafx.util.StringConverter<Number> decimalFormatter(int places) {
    return new javafx.util.StringConverter<>() {
      @Override public String toString(Number n) { return n == null ? "" : format(n.doubleValue(), places); }
      @Override public Number fromString(String s) { return parseDouble(s); }
    };
  }
  /** A converter for chart axes that writes amounts in the currency of the code. */
  public static javafx.util.StringConverter<Number> tickFormatter(String code) {
    NumberFormat f = getCurrencyFormat(code);
    return new javafx.util.StringConverter<>() {
      @Override public String toString(Number n) { return n == null ? "" : f.format(n.doubleValue()); }
      @Override public Number fromString(String s) {
        try {
          return f.parse(asString(s).trim());
        } catch (ParseException e) {
          return parseAmount(s);
        }
      }
    };
  }

  // ---------------------------------------------------------------- dates and times
  // Without a time zone the program's default zone is used; weeks start on Sunday.

  private static final Calendar SYSTEM_CALENDAR = Calendar.getInstance();
  private static Calendar cal(long t, TimeZone tz) {
    Calendar c = Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz, Locale.US);
    c.setTimeInMillis(t);
    return c;
  }
  private static long truncate(Calendar c, int field) {
    if (field == Calendar.YEAR) c.set(Calendar.MONTH, Calendar.JANUARY);
    if (field == Calendar.YEAR || field == Calendar.MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
    if (field == Calendar.WEEK_OF_YEAR) c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }
  /** The start of the day, week, month or year (Calendar field) holding t, moved by n such periods. */
  private static long periodStart(long t, TimeZone tz, int field, int n) {
    Calendar c = cal(t, tz);
    truncate(c, field);
    if (n != 0) c.add(field, n);
    return c.getTimeInMillis();
  }
  private static long addDays(long t, TimeZone tz, int n) {
    Calendar c = cal(t, tz);
    c.add(Calendar.DAY_OF_MONTH, n);
    return c.getTimeInMillis();
  }
  /** The start of the day holding t. */
  public static long startOfDay(long t, TimeZone tz) { return periodStart(t, tz, Calendar.DAY_OF_MONTH, 0); }
  public static long startOfDay(long t) { return startOfDay(t, null); }
  public static long getStartOfDay(long t) { return startOfDay(t); }
  public static long getStartOfDay(long t, TimeZone tz) { return startOfDay(t, tz); }
  public static long getDayStart(long t) { return startOfDay(t); }
  public static long getDayStart(long t, TimeZone tz) { return startOfDay(t, tz); }
  public static long dayStart(long t, TimeZone tz) { return startOfDay(t, tz); }
  public static long startOfDayInZone(long t, TimeZone tz) { return startOfDay(t, tz); }
  public static long toStartOfDay(long t, TimeZone tz) { return startOfDay(t, tz); }
  public static long floorToDay(long t) { return startOfDay(t); }
  public static long floorToDay(long t, TimeZone tz) { return startOfDay(t, tz); }
  public static long dayOf(long t) { return startOfDay(t); }
  public static long truncateToDay(long t) { return startOfDay(t); }
  public static long alignToDay(long t) { return startOfDay(t); }
  public static long getDayKey(long t) { return startOfDay(t); }
  public static long toPeriodStart(long t) { return startOfDay(t); }
  public static long toTradingDate(long t) { return startOfDay(t); }
  public static long normalizeDate(long t) { return startOfDay(t); }
  public static long toStartOfDayUtc(long t) { return startOfDay(t, UTC); }
  public static long dayStartMillis(Date d, TimeZone tz) { return d == null ? 0 : startOfDay(d.getTime(), tz); }
  /** The day start nearest to t. */
  public static long roundToDay(long t) { return startOfDay(t + MILLIS_PER_DAY / 2); }
  public static long getStartOfDay() { return startOfDay(System.currentTimeMillis()); }
  public static long todayStart() { return getStartOfDay(); }
  public static long getTodayStart() { return getStartOfDay(); }
  /** Milliseconds since the start of t's day. */
  public static long timeOfDayMillis(long t, TimeZone tz) { return t - startOfDay(t, tz); }
  /** The start of the day after t's day. */
  public static long nextDayStart(long t, TimeZone tz) { return periodStart(t, tz, Calendar.DAY_OF_MONTH, 1); }
  public static long nextDayStart(long t) { return nextDayStart(t, null); }
  public static long getNextDayStart(long t) { return nextDayStart(t); }
  public static long getNextDayStart(long t, TimeZone tz) { return nextDayStart(t, tz); }
  public static long getPreviousDayStart(long t, TimeZone tz) { return periodStart(t, tz, Calendar.DAY_OF_MONTH, -1); }
  public static long getDayEnd(long t, TimeZone tz) { return endOfDay(t, tz); }
  /**
   * The end of t's day: the instant the next day begins, so that stepping with it from a day's
   * start (or end) advances one day at a time.
   */
  public static long endOfDay(long t, TimeZone tz) { return nextDayStart(t, tz); }
  public static long endOfDay(long t) { return endOfDay(t, null); }
  public static long dayEnd(long t, TimeZone tz) { return endOfDay(t, tz); }
  /** The next day boundary at or after t. */
  public static long adjustEndTime(long t, TimeZone tz) { return startOfDay(t, tz) == t ? t : nextDayStart(t, tz); }
  /** The same time of day one calendar day later. */
  public static long nextDay(long t, TimeZone tz) { return addDays(t, tz, 1); }
  public static long nextDay(long t) { return nextDay(t, null); }
  public static long getNextDay(long t) { return nextDay(t); }
  public static long getNextDay(long t, TimeZone tz) { return nextDay(t, tz); }
  public static long dayAfter(long t) { return nextDay(t); }
  public static long stepDay(long t, TimeZone tz) { return nextDay(t, tz); }
  public static long dayBefore(long t) { return addDays(t, null, -1); }
  /** The same time on the next weekday (Saturday and Sunday are skipped). */
  public static long nextTradingDay(long t) {
    do t = nextDay(t); while (dayOfWeek(t) == Calendar.SATURDAY || dayOfWeek(t) == Calendar.SUNDAY);
    return t;
  }
  /** The start of the week (Sunday) holding t. */
  public static long startOfWeek(long t, TimeZone tz) { return periodStart(t, tz, Calendar.WEEK_OF_YEAR, 0); }
  public static long startOfWeek(long t) { return startOfWeek(t, null); }
  public static long getStartOfWeek(long t) { return startOfWeek(t); }
  public static long getWeekStart(long t) { return startOfWeek(t); }
  public static long getWeekStart(long t, TimeZone tz) { return startOfWeek(t, tz); }
  public static long getSundayStart(long t, TimeZone tz) { return startOfWeek(t, tz); }
  public static long weekStart(long t, TimeZone tz) { return startOfWeek(t, tz); }
  public static long floorToWeek(long t) { return startOfWeek(t); }
  public static long floorToWeek(long t, TimeZone tz) { return startOfWeek(t, tz); }
  public static long alignWeek(long t) { return startOfWeek(t); }
  /** The start of the week after t's week. */
  public static long nextWeek(long t, TimeZone tz) { return periodStart(t, tz, Calendar.WEEK_OF_YEAR, 1); }
  public static long getNextWeek(long t) { return nextWeek(t, null); }
  public static long endOfWeek(long t, TimeZone tz) { return nextWeek(t, tz) - 1; }
  /** The start of the month holding t. */
  public static long startOfMonth(long t, TimeZone tz) { return periodStart(t, tz, Calendar.MONTH, 0); }
  public static long startOfMonth(long t) { return startOfMonth(t, null); }
  public static long getStartOfMonth(long t) { return startOfMonth(t); }
  public static long getMonthStart(long t) { return startOfMonth(t); }
  public static long monthStart(long t, TimeZone tz) { return startOfMonth(t, tz); }
  public static long floorToMonth(long t) { return startOfMonth(t); }
  public static long floorToMonth(long t, TimeZone tz) { return startOfMonth(t, tz); }
  /** The time axis' minor tick boundaries are months; its major ones are years (floorMajor). */
  public static long floorMinor(long t, TimeZone tz) { return startOfMonth(t, tz); }
  public static long alignMonth(long t) { return startOfMonth(t); }
  public static long truncateToMonth(long t) { return startOfMonth(t); }
  public static long getMonthKey(long t) { return startOfMonth(t); }
  /** The start of the month after t's month. */
  public static long nextMonth(long t, TimeZone tz) { return periodStart(t, tz, Calendar.MONTH, 1); }
  public static long getNextMonth(long t) { return nextMonth(t, null); }
  public static long ceilMinor(long t, TimeZone tz) { return nextMonth(t, tz); }
  public static long endOfMonth(long t, TimeZone tz) { return nextMonth(t, tz) - 1; }
  /** The start of the year holding t; years are the periods of daily data. */
  public static long startOfYear(long t) { return periodStart(t, null, Calendar.YEAR, 0); }
  public static long yearStart(long t, TimeZone tz) { return periodStart(t, tz, Calendar.YEAR, 0); }
  public static long floorToYear(long t, TimeZone tz) { return yearStart(t, tz); }
  public static long periodOf(long t) { return startOfYear(t); }
  public static long periodAfter(long t) { return periodStart(t, null, Calendar.YEAR, 1); }
  public static long periodBefore(long t) { return periodStart(t, null, Calendar.YEAR, -1); }
  public static long nextYear(long t, TimeZone tz) { return periodStart(t, tz, Calendar.YEAR, 1); }
  public static long floorMajor(long t, TimeZone tz) { return yearStart(t, tz); }
  public static long ceilMajor(long t, TimeZone tz) { return nextYear(t, tz); }
  // Minute bars: the intraday time grid of the stored data is one minute.
  private static long floor(long t, long unit) { return t - Math.floorMod(t, unit); }
  public static long floorToMinute(long t) { return floor(t, MILLIS_PER_MINUTE); }
  public static long truncateToMinute(long t) { return floorToMinute(t); }
  public static long startOfMinute(long t) { return floorToMinute(t); }
  public static long getStartOfMinute(long t) { return floorToMinute(t); }
  /** The start of the clock hour holding t in the default zone (half-hour zones keep their offset). */
  public static long getStartOfHour(long t) {
    long off = TimeZone.getDefault().getOffset(t);
    return floor(t + off, 3600000L) - off;
  }
  public static long truncateToHour(long t) { return getStartOfHour(t); }
  public static long truncateSeconds(long t) { return floorToMinute(t); }
  public static long normalizeTime(long t) { return floorToMinute(t); }
  public static long clampEndTime(long t) { return floorToMinute(t); }
  public static long defaultExpiry(long t) { return floorToMinute(t); }
  public static long alignDown(long t) { return floorToMinute(t); }
  public static long alignToBar(long t) { return floorToMinute(t); }
  public static long floorToBar(long t) { return floorToMinute(t); }
  public static long truncateToBar(long t) { return floorToMinute(t); }
  public static long roundToMinute(long t) { return floorToMinute(t + MILLIS_PER_MINUTE / 2); }
  public static long roundToBar(long t) { return roundToMinute(t); }
  public static long alignUp(long t) { return -floor(-t, MILLIS_PER_MINUTE); }
  public static long ceilToBar(long t) { return alignUp(t); }
  /** The start of the minute bar after the one holding t. */
  public static long nextBar(long t) { return floorToMinute(t) + MILLIS_PER_MINUTE; }
  public static long nextBarStart(long t) { return nextBar(t); }
  public static long nextIntradayStart(long t) { return nextBar(t); }
  public static long floorToSecond(long t) { return floor(t, 1000); }
  /** The start of the bar of the given minutes holding t (bars counted from the epoch). */
  public static long alignToInterval(long t, int minutes) { return minutes > 0 ? floor(t, minutes * MILLIS_PER_MINUTE) : t; }
  public static long truncateToSecond(long t) { return floorToSecond(t); }
  public static long now() { return System.currentTimeMillis(); }
  public static long currentTime() { return now(); }
  public static long getCurrentTime() { return now(); }
  public static long getServerTime() { return now(); }
  /** The latest end time a history request may ask for: now. */
  public static long maxEndTime() { return now(); }
  public static long twoDaysAgo() { return now() - 2 * MILLIS_PER_DAY; }
  /** The earliest date an order's good-till date may take: today. */
  public static long getEarliestTime() { return getStartOfDay(); }
  public static long getMinDate() { return getStartOfDay(); }
  /** The latest good-till date: one year from today. */
  public static long getMaxDate() { return periodStart(now(), null, Calendar.DAY_OF_MONTH, 0) + 365 * MILLIS_PER_DAY; }
  public static int getTimeZoneOffset() { return TimeZone.getDefault().getOffset(now()); }
  public static int getTimeZoneOffset(long t, TimeZone tz) { return (tz == null ? TimeZone.getDefault() : tz).getOffset(t); }
  /** One shared calendar in the default zone. */
  public static Calendar getSystemCalendar() { return SYSTEM_CALENDAR; }
  public static Calendar createCalendar(TimeZone tz) { return Calendar.getInstance(tz == null ? TimeZone.getDefault() : tz, Locale.US); }
  public static Calendar getCalendar(TimeZone tz) { return createCalendar(tz); }
  public static Calendar newCalendar(TimeZone tz) { return createCalendar(tz); }
  /** The start of t's day in the calendar's zone. */
  public static long toCalendarTime(Calendar c, long t) { return startOfDay(t, c.getTimeZone()); }
  public static long dayStart(Calendar c, long t) { return startOfDay(t, c == null ? null : c.getTimeZone()); }
  /** The end of the session (day) holding t in the calendar's zone: the next day's start. */
  public static long sessionEnd(Calendar c, long t) { return nextDayStart(t, c == null ? null : c.getTimeZone()); }
  public static long sessionStart(long t) { return startOfDay(t); }
  /** Calendar day of week (Calendar.SUNDAY..SATURDAY). */
  public static int dayOfWeek(long t, TimeZone tz) { return cal(t, tz).get(Calendar.DAY_OF_WEEK); }
  public static int dayOfWeek(long t) { return dayOfWeek(t, null); }
  public static int getDayOfWeek(long t, TimeZone tz) { return dayOfWeek(t, tz); }
  public static int getDayOfWeekNumber(long t) { return dayOfWeek(t); }
  public static int getDayOfWeekNumber(long t, TimeZone tz) { return dayOfWeek(t, tz); }
  public static Enums.DayOfWeek dayOfWeek(Calendar c, long t) { return Enums.DayOfWeek.convertFromCalendar(dayOfWeek(t, c.getTimeZone())); }
  public static Enums.DayOfWeek getDayOfWeek(Calendar c, long t) { return dayOfWeek(c, t); }
  public static Enums.DayOfWeek getDayOfWeek(long t) { return Enums.DayOfWeek.convertFromCalendar(dayOfWeek(t)); }
  public static int getHour(long t) { return cal(t, null).get(Calendar.HOUR_OF_DAY); }
  /** The half hour of the day, 0 to 47. */
  public static int getHalfHour(long t) { Calendar c = cal(t, null); return c.get(Calendar.HOUR_OF_DAY) * 2 + c.get(Calendar.MINUTE) / 30; }
  public static int getYear(long t) { return cal(t, null).get(Calendar.YEAR); }
  public static int getYear(Long t) { return t == null ? 0 : getYear(t.longValue()); }
  public static int getYear(Date d) { return getYear(d.getTime()); }
  /** Month of the date, 0 for January. */
  public static int getMonth(Date d) { return cal(d.getTime(), null).get(Calendar.MONTH); }
  public static int getMonth(Calendar c, Date d) { return cal(d.getTime(), c.getTimeZone()).get(Calendar.MONTH); }
  public static int getDay(Date d) { return cal(d.getTime(), null).get(Calendar.DAY_OF_MONTH); }
  public static int getDayOfMonth(Date d) { return getDay(d); }
  public static int getDayOfMonth(Calendar c, Date d) { return cal(d.getTime(), c.getTimeZone()).get(Calendar.DAY_OF_MONTH); }
  /** Millisecond time of a date and time of day; month 0 is January. */
  public static long toTime(int day, int month, int year, int hour, int minute, int second, TimeZone tz) {
    Calendar c = createCalendar(tz);
    c.clear();
    c.set(year, month, day, hour, minute, second);
    return c.getTimeInMillis();
  }
  public static long toEpochMillis(int day, int month, int year, int hour, int minute, int second, TimeZone tz) {
    return toTime(day, month, year, hour, minute, second, tz);
  }
  /** Midnight of a date in the calendar's zone; month 0 is January. */
  public static long getDateMillis(Calendar c, int day, int month, int year) { return toTime(day, month, year, 0, 0, 0, c.getTimeZone()); }
  /** A date; month 0 is January (as Calendar). */
  public static Date createDate(int day, int month, int year) { return new Date(toTime(day, month, year, 0, 0, 0, null)); }
  /** The start of the date in the zone. */
  public static long toMillis(LocalDate d, TimeZone tz) { return d.atStartOfDay((tz == null ? TimeZone.getDefault() : tz).toZoneId()).toInstant().toEpochMilli(); }
  /** The start, in the zone, of the calendar date the date has in the default zone. */
  public static long toMillis(Date d, TimeZone tz) { return toMillis(toLocalDate(d), tz); }
  public static long toMillis(int day, int month, int year, int hour, int minute, int second, TimeZone tz) {
    return toTime(day, month, year, hour, minute, second, tz);
  }
  /** A date number, YYYYMMDD or CYYMMDD (years after 1900: 1090115 is 2009-01-15), as its day start. */
  public static long convertDate(int v) {
    int y = v / 10000;
    return toTime(v % 100, (v / 100) % 100 - 1, y < 1000 ? y + 1900 : y, 0, 0, 0, null);
  }
  public static long dateToMillis(Date d) { return d == null ? 0 : d.getTime(); }
  public static long historicalLimitMillis(Date d) { return dateToMillis(d); }
  public static Date toDate(long t) { return new Date(t); }
  public static Date toDate(LocalDate d) { return d == null ? null : new Date(toMillis(d, null)); }
  /** A date from a date, local date, millisecond number or date text; null when none. */
  public static Date toDate(Object o) {
    if (o == null || o instanceof Date) return (Date) o;
    if (o instanceof LocalDate d) return toDate(d);
    if (o instanceof Number n) return new Date(n.longValue());
    return parseDate(o.toString());
  }
  public static LocalDate toLocalDate(long t) { return java.time.Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate(); }
  public static LocalDate toLocalDate(Date d) { return d == null ? null : toLocalDate(d.getTime()); }

  // ---------------------------------------------------------------- date formatting and parsing

  private static SimpleDateFormat sdf(String pattern, TimeZone tz) {
    SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
    if (tz != null) f.setTimeZone(tz);
    return f;
  }
  /** t with a SimpleDateFormat pattern in the default zone. */
  public static String format(long t, String pattern) { return sdf(pattern, null).format(new Date(t)); }
  public static String formatDate(long t, String pattern) { return format(t, pattern); }
  public static String formatDate(Long t, String pattern) { return t == null ? "" : format(t, pattern); }
  public static String formatDate(Date d, String pattern) { return d == null ? "" : format(d.getTime(), pattern); }
  public static String formatTime(long t, String pattern) { return format(t, pattern); }
  /** t with a SimpleDateFormat pattern in the time zone (default zone for null). */
  public static String formatDate(long t, String pattern, TimeZone tz) { return sdf(pattern, tz).format(new Date(t)); }
  /** "MM/dd/yyyy" in the time zone; null gives "". */
  public static String formatDate(Long t, TimeZone tz) { return t == null ? "" : formatDate(t, "MM/dd/yyyy", tz); }
  /** A date format for the pattern (default zone). */
  public static SimpleDateFormat dateFormat(String pattern) { return sdf(pattern, null); }
  /** "MM/dd/yyyy". */
  public static String formatDate(long t) { return format(t, "MM/dd/yyyy"); }
  public static String formatDate(Long t) { return t == null ? "" : formatDate(t.longValue()); }
  public static String formatSupportDate(long t) { return formatDate(t); }
  public static String formatVersion(long t) { return formatDate(t); }
  /** "MM/dd/yy". */
  public static String formatShortDate(long t) { return format(t, "MM/dd/yy"); }
  public static String formatDateShort(long t) { return formatShortDate(t); }
  /** "yyyy-MM-dd". */
  public static String formatExpiry(long t) { return format(t, "yyyy-MM-dd"); }
  /** "yyyy-MM-dd HH:mm:ss": file names are made of it with only its colons replaced. */
  public static String formatDateTime(long t) { return format(t, "yyyy-MM-dd HH:mm:ss"); }
  /** "MM/dd/yyyy HH:mm:ss". */
  public static String formatDateTime(long t, TimeZone tz) { return formatDate(t, "MM/dd/yyyy HH:mm:ss", tz); }
  /** "yyyy-MM-dd HH:mm:ss". */
  public static String formatTime(long t) { return format(t, "yyyy-MM-dd HH:mm:ss"); }
  public static String formatTime(Long t) { return t == null ? "" : formatTime(t.longValue()); }
  /** A time of day given in milliseconds as "HH:mm:ss". */
  public static String formatTime(int millisOfDay) {
    int s = millisOfDay / 1000;
    return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
  }
  /** "MM/dd/yyyy HH:mm". */
  public static String formatBarTime(long t) { return format(t, "MM/dd/yyyy HH:mm"); }
  public static String formatHour(long t) { return formatBarTime(t); }
  /** "yyyy-MM-dd HH:mm:ss.SSS". */
  public static String formatTimestamp(long t) { return format(t, "yyyy-MM-dd HH:mm:ss.SSS"); }
  public static String formatLogTime(long t) { return formatTimestamp(t); }
  /** "yyyyMMddHHmmssSSS": digits only, for tags and file names. */
  public static String formatTimeTag(long t) { return format(t, "yyyyMMddHHmmssSSS"); }
  /** Parses text with a SimpleDateFormat pattern (default zone); blank or unreadable gives null. */
  public static Date parseDate(String s, String pattern) throws ParseException {
    if (isBlank(s)) return null;
    SimpleDateFormat f = sdf(pattern, null);
    f.setLenient(false);
    return f.parse(s.trim());
  }
  private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
      "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yy", "MM/dd/yyyy", "yyyyMMdd", "dd.MM.yyyy", "yyyy/MM/dd", "dd-MMM-yy",
      "dd-MMM-yyyy", "MMM dd yyyy", "dd/MM/yyyy"};
  /** Parses a date in one of the usual forms (ISO, US, compact, day-month); null when none fits. */
  public static Date parseDate(String s) {
    for (String p : DATE_PATTERNS) {
      try {
        Date d = parseDate(s, p);
        if (d != null) return d;
      } catch (ParseException e) {
        // try the next form
      }
    }
    return null;
  }
  /** A time as milliseconds: a number, an HTTP date or a date that parseDate reads; 0 when none. */
  public static long parseTime(String s) {
    if (isBlank(s)) return 0;
    if (isInteger(s)) return parseLong(s);
    try {
      return java.time.ZonedDateTime.parse(s.trim(), java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
    } catch (RuntimeException e) {
      Date d = parseDate(s);
      return d == null ? 0 : d.getTime();
    }
  }
  /** The milliseconds of a JSON date body such as "1356998400000-0500"; 0 when unreadable. */
  public static long parseJsonDate(String s) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(-?\\d+)").matcher(asString(s));
    return m.find() ? Long.parseLong(m.group(1)) : 0;
  }
  /** A time of day in milliseconds from "HH:mm[:ss]" or a millisecond number; blank gives -1. */
  public static int parseTimeOfDay(String s) {
    if (isBlank(s)) return -1;
    if (s.indexOf(':') < 0) return parseInt(s);
    List<String> p = split(s.trim(), ':');
    return (parseInt(p.get(0)) * 3600 + parseInt(p.get(1)) * 60 + (p.size() > 2 ? parseInt(p.get(2)) : 0)) * 1000;
  }
  /** A date text with surrounding quotes removed and white space made single. */
  public static String normalizeDate(String s) { return strip(normalize(s), "\"").replaceAll("\\s+", " "); }
  /** The digits of a date text, at most 8: "2020-01-15T10:00" gives "20200115". */
  public static String toCompactDate(String s) {
    String d = asString(s).replaceAll("\\D", "");
    return d.length() > 8 ? d.substring(0, 8) : d;
  }
  /** The first usual date pattern that reads all the sample dates, or null. */
  public static SimpleDateFormat detectDateFormat(List<String> dates) {
    if (isEmpty(dates)) return null;
    for (String p : new String[] {"yyyyMMdd HH:mm:ss", "yyyyMMdd HH:mm", "yyyyMMdd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yy", "MM/dd/yyyy", "dd/MM/yyyy", "dd.MM.yyyy", "yyyy/MM/dd", "dd-MMM-yy",
        "dd-MMM-yyyy", "MMM dd yyyy"}) {
      boolean all = true;
      for (String d : dates) {
        SimpleDateFormat f = sdf(p, null);
        f.setLenient(false);
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        String t = normalizeDate(d);
        if (f.parse(t, pos) == null || pos.getIndex() != t.length()) {
          all = false;
          break;
        }
      }
      if (all) {
        SimpleDateFormat f = sdf(p, null);
        f.setLenient(false);
        return f;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------- colours and fonts as XML
  // A colour is written as <tag red="" green="" blue="" alpha=""/>, a font as
  // <tag family="" size="" style=""/>; parseColor and parseFont read them back.

  /** The colour as an XML element named tag, or "" for null. */
  public static String colorToXml(Color c, String tag) {
    if (c == null) return "";
    return "<" + tag + " red=\"" + c.getRed() + "\" green=\"" + c.getGreen() + "\" blue=\"" + c.getBlue() + "\" alpha=\"" + c.getAlpha() + "\"/>";
  }
  public static String toXmlElement(Color c, String tag) { return colorToXml(c, tag); }
  public static String wrapWithTag(Color c, String tag) { return colorToXml(c, tag); }
  /** Writes the colour as a line indent + element; nothing for null. */
  public static void writeColor(PrintWriter w, Color c, String tag, String indent) {
    if (c != null) w.println(asString(indent) + colorToXml(c, tag));
  }
  public static void writeColorElement(PrintWriter w, Color c, String tag, String indent) { writeColor(w, c, tag, indent); }
  public static void writeElement(PrintWriter w, Color c, String tag, String indent) { writeColor(w, c, tag, indent); }
  /** The colour of an element written by writeColor (alpha 255 when missing); null for no element. */
  public static Color parseColor(Element e) {
    if (e == null) return null;
    String a = e.getAttribute("alpha");
    return new Color(clamp(parseInt(e.getAttribute("red")), 0, 255), clamp(parseInt(e.getAttribute("green")), 0, 255),
        clamp(parseInt(e.getAttribute("blue")), 0, 255), isBlank(a) ? 255 : clamp(parseInt(a), 0, 255));
  }
  public static Color readColor(Element e) { return parseColor(e); }
  public static Color colorValue(Element e) { return parseColor(e); }
  /** The colour with another alpha (0..255). */
  public static Color withAlpha(Color c, int alpha) { return c == null ? null : new Color(c.getRed(), c.getGreen(), c.getBlue(), clamp(alpha, 0, 255)); }
  /** "plain", "bold", "italic" or "bold italic". */
  public static String getFontStyle(Font f) {
    if (f == null || f.getStyle() == Font.PLAIN) return "plain";
    return f.isBold() ? (f.isItalic() ? "bold italic" : "bold") : "italic";
  }
  public static void writeFont(PrintWriter w, Font f, String tag, String indent) {
    if (f != null) w.println(asString(indent) + "<" + tag + " family=\"" + escapeAttribute(f.getFamily()) + "\" size=\"" + f.getSize2D()
        + "\" style=\"" + getFontStyle(f) + "\"/>");
  }
  public static void writeFontElement(PrintWriter w, Font f, String tag, String indent) { writeFont(w, f, tag, indent); }
  public static void writeElement(PrintWriter w, Font f, String tag, String indent) { writeFont(w, f, tag, indent); }
  /** The font of an element written by writeFont (family, else name; size 12 when missing); null for no element. */
  public static Font parseFont(Element e) {
    if (e == null) return null;
    String family = e.getAttribute("family"), style = e.getAttribute("style").toLowerCase(Locale.ROOT);
    if (isBlank(family)) family = e.getAttribute("name");
    int s = isInteger(style) ? parseInt(style) : (style.contains("bold") ? Font.BOLD : 0) | (style.contains("italic") ? Font.ITALIC : 0);
    float size = parseFloat(e.getAttribute("size"));
    return new Font(isBlank(family) ? Font.DIALOG : family, s, 1).deriveFont(size > 0 ? size : 12f);
  }
  public static Font readFont(Element e) { return parseFont(e); }

  // ---------------------------------------------------------------- images and icons

  /** The image at a class path resource, or null when there is none. */
  public static ImageIcon loadImageIcon(String path) {
    URL url = path == null ? null : CommonUtils.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
    return url == null ? null : new ImageIcon(url);
  }
  public static ImageIcon loadIcon(String path) { return loadImageIcon(path); }
  public static ImageIcon getIcon(String path) { return loadImageIcon(path); }
  public static ImageIcon toIcon(String path) { return loadImageIcon(path); }
  /** The image at a class path resource, or null when there is none or it cannot be read. */
  public static BufferedImage loadImage(String path) {
    URL url = path == null ? null : CommonUtils.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
    try {
      return url == null ? null : javax.imageio.ImageIO.read(url);
    } catch (IOException e) {
      AppLogger.warning("CommonUtils::loadImage() " + path + " " + e);
      return null;
    }
  }
  public static boolean resourceExists(String path) { return loadImageIcon(path) != null; }
  /** A grey version of the image, as Swing shows disabled icons. */
  public static Image grayscale(Image img) { return img == null ? null : javax.swing.GrayFilter.createDisabledImage(img); }
  public static Image toDisabledImage(Image img) { return grayscale(img); }
  /** Makes the area (the whole image when null) fully transparent. */
  public static void clearImage(BufferedImage img, Rectangle r) {
    Graphics2D g = img.createGraphics();
    g.setComposite(java.awt.AlphaComposite.Clear);
    if (r == null) g.fillRect(0, 0, img.getWidth(), img.getHeight());
    else g.fillRect(r.x, r.y, r.width, r.height);
    g.dispose();
  }
  /** Gives every pixel the colour's RGB, keeping the pixel's alpha. */
  public static void colorizeImage(BufferedImage img, Color c) {
    if (img == null || c == null) return;
    for (int y = 0; y < img.getHeight(); y++)
      for (int x = 0; x < img.getWidth(); x++)
        img.setRGB(x, y, (img.getRGB(x, y) & 0xff000000) | (c.getRGB() & 0xffffff));
  }
  /** Copies icon into swatch with the pixels of colour tint replaced by color (transparent for null). */
  public static void tintImage(BufferedImage icon, BufferedImage swatch, Color tint, Color color) {
    if (icon == null || swatch == null) return;
    int t = tint == null ? 0 : tint.getRGB(), c = color == null ? 0 : color.getRGB();
    for (int y = 0; y < Math.min(icon.getHeight(), swatch.getHeight()); y++)
      for (int x = 0; x < Math.min(icon.getWidth(), swatch.getWidth()); x++) {
        int p = icon.getRGB(x, y);
        swatch.setRGB(x, y, tint != null && p == t ? c : p);
      }
  }
  /** A copy of the rectangle grown by n on every side. */
  public static Rectangle grow(Rectangle r, int n) {
    Rectangle g = new Rectangle(r);
    g.grow(n, n);
    return g;
  }

  // ---------------------------------------------------------------- files and streams

  /** The file's text (UTF-8), or null when it cannot be read. */
  public static String readFile(File f) {
    try {
      return f == null ? null : Files.readString(f.toPath(), StandardCharsets.UTF_8);
    } catch (IOException | RuntimeException e) {
      AppLogger.warning("CommonUtils::readFile() " + f + " " + e);
      return null;
    }
  }
  public static String readFileContents(File f) { return readFile(f); }
  public static String readFileText(File f) { return readFile(f); }
  public static String readFileToString(File f) { return readFile(f); }
  public static String readText(File f) { return readFile(f); }
  public static String readTextFile(File f) { return readFile(f); }
  /** Writes the text (UTF-8), replacing the file and creating its folder. */
  public static void writeFile(File f, String text) { writeFile(f, asString(text).getBytes(StandardCharsets.UTF_8)); }
  public static void writeFile(File f, byte[] data) {
    try {
      if (f.getParentFile() != null) f.getParentFile().mkdirs();
      Files.write(f.toPath(), data);
    } catch (IOException e) {
      AppLogger.severe("CommonUtils::writeFile() " + f + " " + e);
    }
  }
  public static void writeText(File f, String text) { writeFile(f, text); }
  public static void writeTextFile(File f, String text) { writeFile(f, text); }
  /** Copies the stream to the end into out; neither is closed. */
  public static void copy(InputStream in, OutputStream out) throws IOException { in.transferTo(out); }
  public static void copyFile(File from, File to) throws IOException {
    if (to.getParentFile() != null) to.getParentFile().mkdirs();
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
  /** Copies a file, or a folder with everything in it. */
  /** Copies a file or a folder with everything in it; a file that fails is logged and skipped. */
  public static void copyRecursively(File from, File to) {
    if (from.isDirectory()) {
      to.mkdirs();
      File[] files = from.listFiles();
      if (files != null) for (File f : files) copyRecursively(f, new File(to, f.getName()));
    } else {
      try {
        copyFile(from, to);
      } catch (IOException e) {
        AppLogger.warning("CommonUtils::copyRecursively() " + from + " " + e);
      }
    }
  }
  /** Deletes a file or a folder with everything in it; true when it is gone. */
  public static boolean deleteDirectory(File f) {
    if (f == null || !f.exists()) return true;
    File[] files = f.isDirectory() ? f.listFiles() : null;
    if (files != null) for (File c : files) deleteDirectory(c);
    return f.delete();
  }
  public static boolean deleteFile(File f) { return deleteDirectory(f); }
  public static boolean ensureDirectory(File dir) { return dir.isDirectory() || dir.mkdirs(); }
  /** The files in the folder, with those of its subfolders when recursive; folders are not listed. */
  public static List<File> listFiles(File dir, boolean recursive) {
    List<File> list = new ArrayList<>();
    File[] files = dir == null ? null : dir.listFiles();
    if (files != null) for (File f : files) {
      if (!f.isDirectory()) list.add(f);
      else if (recursive) list.addAll(listFiles(f, true));
    }
    return list;
  }
  /** Extracts a zip file into the folder; entries that would land outside it are refused. */
  public static void unzipTo(File zip, File dir) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        File f = new File(dir, e.getName());
        if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) throw new IOException("bad zip entry: " + e.getName());
        if (e.isDirectory()) {
          f.mkdirs();
        } else {
          f.getParentFile().mkdirs();
          Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
  public static void unpack(File zip, File dir) throws IOException { unzipTo(zip, dir); }
  /**
   * Opens the file with the desktop's application for it, on the task queue: the desktop call can
   * block, and must not hold the UI thread. A failure is logged.
   */
  public static void openFile(File f) {
    Context.submitTask(() -> {
      try {
        java.awt.Desktop.getDesktop().open(f);
      } catch (IOException e) {
        AppLogger.warning("CommonUtils::openFile() " + f + " " + e);
      }
    });
  }
  public static void openFolder(File dir) {
    try {
      ensureDirectory(dir);
      openFile(dir);
    } catch (RuntimeException e) {
      AppLogger.warning("CommonUtils::openFolder() " + dir + " " + e);
    }
  }
  /** Asks for a place to save a copy of the file and copies it there. */
  public static void exportFile(File f) throws IOException {
    if (f == null || !f.isFile()) return;
    javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
    chooser.setSelectedFile(new File(f.getName()));
    if (chooser.showSaveDialog(null) == javax.swing.JFileChooser.APPROVE_OPTION) copyFile(f, chooser.getSelectedFile());
  }
  /** Plays a sound file (WAV, AIFF, AU) without waiting for it to end. */
  public static void playSound(File f) {
    try {
      javax.sound.sampled.Clip clip = javax.sound.sampled.AudioSystem.getClip();
      try (javax.sound.sampled.AudioInputStream in = javax.sound.sampled.AudioSystem.getAudioInputStream(f)) {
        clip.open(in);
      }
      clip.addLineListener(e -> { if (e.getType() == javax.sound.sampled.LineEvent.Type.STOP) clip.close(); });
      clip.start();
    } catch (Exception e) {
      AppLogger.warning("CommonUtils::playSound() " + f + " " + e);
    }
  }
  /** The data compressed with zlib deflate. */
  public static byte[] deflate(byte[] data) {
    Deflater d = new Deflater();
    d.setInput(data);
    d.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    while (!d.finished()) out.write(buf, 0, d.deflate(buf));
    d.end();
    return out.toByteArray();
  }
  /** A request body packed for a deflate header: the same as deflate. */
  public static byte[] encrypt(byte[] data) { return deflate(data); }
  /** Data compressed with deflate, uncompressed; data that is not compressed comes back unchanged. */
  public static byte[] decode(byte[] data) {
    java.util.zip.Inflater inf = new java.util.zip.Inflater();
    try {
      inf.setInput(data);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      while (!inf.finished()) {
        int n = inf.inflate(buf);
        if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break;
        out.write(buf, 0, n);
      }
      return inf.finished() ? out.toByteArray() : data;
    } catch (java.util.zip.DataFormatException e) {
      return data;
    } finally {
      inf.end();
    }
  }
  /** Text for XML: characters outside ASCII become numeric character references. */
  public static String encode(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    s.codePoints().forEach(c -> { if (c < 128) sb.append((char) c); else sb.append("&#").append(c).append(';'); });
    return sb.toString();
  }
  /** The reverse of encode: numeric character references (&#65; &#x41;) become characters. */
  public static String decode(String s) {
    if (s == null) return null;
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("&#(x[0-9a-fA-F]+|\\d+);").matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String n = m.group(1);
      m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(Character.toString(n.startsWith("x") ? Integer.parseInt(n.substring(1), 16) : Integer.parseInt(n))));
    }
    return m.appendTail(sb).toString();
  }
  /** The text URL-encoded (UTF-8) for a query or form value. */
  public static String encodeValue(String s) { return java.net.URLEncoder.encode(asString(s), StandardCharsets.UTF_8); }
  /** The MD5 digest of the text (UTF-8) in lower-case hex. */
  public static String digest(String s) throws java.security.NoSuchAlgorithmException {
    StringBuilder sb = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(asString(s).getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
    return sb.toString();
  }

  // ---------------------------------------------------------------- lists and arrays

  /** Adds the items to the collection. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void addAll(Collection c, Object... items) { if (items != null) Collections.addAll(c, items); }
  /** A new modifiable list of the items. */
  @SafeVarargs
  public static <T> List<T> asList(T... items) { return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items)); }
  @SafeVarargs
  public static <T> List<T> toList(T... items) { return asList(items); }
  @SafeVarargs
  public static <T> List<T> listOf(T... items) { return asList(items); }
  public static <T> List<T> toList(Collection<? extends T> c) { return c == null ? new ArrayList<>() : new ArrayList<>(c); }
  public static <T> List<T> newList() { return new ArrayList<>(); }
  /** A list to add to, holding the first item. */
  public static List<Object> newList(Object first) {
    List<Object> list = new ArrayList<>();
    list.add(first);
    return list;
  }
  public static List<Object> wrapList(Object first) { return newList(first); }
  /** A list to change, holding the array's items; null gives an empty list. */
  public static <T> List<T> copyList(T[] a) { return a == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(a)); }
  public static <T> T[] copyArray(T[] a) { return a == null ? null : a.clone(); }
  /** A copy of the array in reverse order. */
  public static <T> T[] reverse(T[] a) {
    if (a == null) return null;
    T[] r = a.clone();
    Collections.reverse(Arrays.asList(r));
    return r;
  }
  /** A new list of the items from..to, the bounds clamped to the list. */
  public static <T> List<T> subList(List<T> list, int from, int to) {
    if (list == null) return new ArrayList<>();
    int f = clamp(from, 0, list.size());
    return new ArrayList<>(list.subList(f, clamp(to, f, list.size())));
  }
  public static <T> List<T> sublist(List<T> list, int from, int to) { return subList(list, from, to); }
  public static <T> List<T> trimResults(List<T> list, int from, int to) { return subList(list, from, to); }
  public static int[] sortIndices(int[] a) {
    int[] s = a == null ? new int[0] : a.clone();
    Arrays.sort(s);
    return s;
  }
  /** Removes the items at the indices (in any order). */
  public static void removeIndices(List<?> list, int[] indices) {
    int[] s = sortIndices(indices);
    for (int i = s.length - 1; i >= 0; i--) if (s[i] >= 0 && s[i] < list.size()) list.remove(s[i]);
  }
  /** Moves each selected item one place up unless it is first or below another selected one; true when any moved. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static boolean moveUp(List list, List selected) {
    boolean moved = false;
    for (int i = 1; i < list.size(); i++)
      if (selected.contains(list.get(i)) && !selected.contains(list.get(i - 1))) {
        Collections.swap(list, i, i - 1);
        moved = true;
      }
    return moved;
  }
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static boolean moveDown(List list, List selected) {
    boolean moved = false;
    for (int i = list.size() - 2; i >= 0; i--)
      if (selected.contains(list.get(i)) && !selected.contains(list.get(i + 1))) {
        Collections.swap(list, i, i + 1);
        moved = true;
      }
    return moved;
  }
  @SuppressWarnings("rawtypes")
  public static boolean moveUp(List list, Object item) { return moveUp(list, Collections.singletonList(item)); }
  @SuppressWarnings("rawtypes")
  public static boolean moveDown(List list, Object item) { return moveDown(list, Collections.singletonList(item)); }
  /** The NameValue in the list whose value equals value (numbers by numeric value), or null. */
  public static Object findByValue(List<?> list, Object value) {
    if (list != null) for (Object o : list) {
      Object v = unwrap(o);
      if (v != o && (isEqual(v, value) || v instanceof Number a && value instanceof Number b && a.doubleValue() == b.doubleValue())) return o;
    }
    return null;
  }
  public static Object findItemByValue(List<?> list, int value) { return findByValue(list, value); }
  public static Object findSelected(List<?> list, double value) { return findByValue(list, value); }
  /**
   * Called for each view component read back with an id of its own. Ids are handed out by each
   * figure model (FigureModel.nextId), so no shared store of ids is kept here to clear.
   */
  public static void clearValue(Object id) {}
  public static <T> T randomElement(List<T> list) { return isEmpty(list) ? null : list.get(ThreadLocalRandom.current().nextInt(list.size())); }

  // ---------------------------------------------------------------- random values

  private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();
  /** A random whole number from min to max, both included. */
  public static int randomInt(int min, int max) { return max <= min ? min : min + RANDOM.nextInt(max - min + 1); }
  public static int randomBetween(int min, int max) { return randomInt(min, max); }
  public static int randomInRange(int min, int max) { return randomInt(min, max); }
  public static int randomId(int min, int max) { return randomInt(min, max); }
  /** True with the given probability (0..1). */
  public static boolean randomChance(double p) { return RANDOM.nextDouble() < p; }
  public static String randomHexDigit() { return Integer.toHexString(RANDOM.nextInt(16)); }
  public static String randomPadding() { return randomHexDigit(); }
  /** Eight random hex digits. */
  public static String randomToken() { return String.format("%08x", RANDOM.nextInt()); }
  public static String randomString() { return randomToken(); }

  // ---------------------------------------------------------------- beans and reflection

  private static Method getter(Object bean, String name) {
    if (bean == null || isEmpty(name)) return null;
    String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (String p : new String[] {"get", "is"})
      for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass())
        try {
          Method m = c.getDeclaredMethod(p + cap);
          m.setAccessible(true);
          return m;
        } catch (NoSuchMethodException | RuntimeException e) {
          // try the super class
        }
    return null;
  }
  /** The value of the bean's property (getX or isX), or null when it has none. */
  public static Object getBeanProperty(Object bean, String name) throws MWException {
    try {
      Method m = getter(bean, name);
      return m == null ? null : m.invoke(bean);
    } catch (ReflectiveOperationException e) {
      throw new MWException(e, "CommonUtils::getBeanProperty() " + name);
    }
  }
  public static Object getProperty(Object bean, String name) throws MWException { return getBeanProperty(bean, name); }
  public static Object readProperty(Object bean, String name) throws MWException { return getBeanProperty(bean, name); }
  public static boolean hasBeanProperty(Object bean, String name) throws MWException { return getter(bean, name) != null; }
  public static boolean hasProperty(Object bean, String name) throws MWException { return hasBeanProperty(bean, name); }
  /** Sets the bean's property with its setX(one argument), converting text and numbers to the setter's type. */
  public static void setBeanProperty(Object bean, String name, Object value) throws MWException {
    if (bean == null || isEmpty(name)) return;
    String set = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods()) {
        if (!m.getName().equals(set) || m.getParameterCount() != 1) continue;
        Class<?> t = m.getParameterTypes()[0];
        Object v = t == int.class || t == Integer.class ? (Object) toInt(value) : t == long.class || t == Long.class ? (Object) toLong(value)
            : t == double.class || t == Double.class ? (Object) toDouble(value) : t == float.class || t == Float.class ? (Object) toFloat(value)
            : t == boolean.class || t == Boolean.class ? (Object) toBoolean(value) : t == String.class && value != null ? value.toString() : value;
        if (v != null && !t.isPrimitive() && !t.isInstance(v)) continue;
        if (value == null && t.isPrimitive()) continue;
        try {
          m.setAccessible(true);
          m.invoke(bean, value == null ? null : v);
          return;
        } catch (ReflectiveOperationException | RuntimeException e) {
          throw new MWException(e, "CommonUtils::setBeanProperty() " + name);
        }
      }
  }
  public static void writeProperty(Object bean, String name, Object value) throws MWException { setBeanProperty(bean, name, value); }
  /** The field of the object's class or a super class, made accessible; null when missing or closed. */
  public static Field findDeclaredField(Object o, String name) {
    for (Class<?> c = o == null ? null : o.getClass(); c != null; c = c.getSuperclass())
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException | RuntimeException e) {
        // try the super class
      }
    return null;
  }
  /** A handle on the object's method bound to it; null when missing or closed. */
  public static MethodHandle findMethodHandle(Object o, String name, Class<?>[] types) {
    for (Class<?> c = o == null ? null : o.getClass(); c != null; c = c.getSuperclass())
      try {
        Method m = c.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return MethodHandles.lookup().unreflect(m).bindTo(o);
      } catch (NoSuchMethodException | IllegalAccessException | RuntimeException e) {
        // try the super class
      }
    return null;
  }
  /** Sets a field of the object; false when it cannot. */
  public static boolean setField(Object o, String name, Object value) {
    Field f = findDeclaredField(o, name);
    try {
      if (f != null) f.set(o, value);
      return f != null;
    } catch (IllegalAccessException | RuntimeException e) {
      return false;
    }
  }
  /** Calls a public static method without arguments; null when it fails. */
  public static Object invokeStatic(Class<?> c, String name) {
    try {
      return c.getMethod(name).invoke(null);
    } catch (ReflectiveOperationException | RuntimeException e) {
      AppLogger.warning("CommonUtils::invokeStatic() " + name + " " + e);
      return null;
    }
  }

  // ---------------------------------------------------------------- logging and diagnostics

  /** The stack trace as text. */
  public static String stackTrace(Throwable t) {
    if (t == null) return "";
    StringWriter w = new StringWriter();
    t.printStackTrace(new PrintWriter(w));
    return w.toString();
  }
  public static String stackTraceOf(Throwable t) { return stackTrace(t); }
  /** An exception as its text, other values with their class. */
  public static String describe(Object o) {
    if (o == null || o instanceof Throwable) return String.valueOf(o);
    return o.getClass().getSimpleName() + ": " + o;
  }
  /** Logs the calling thread's stack. */
  public static void dumpStack() { AppLogger.log(Level.WARNING, "stack trace", new Throwable("stack trace")); }
  public static void logStackTrace() { dumpStack(); }
  public static void logTrace() { dumpStack(); }
  public static void logNullTicker() { dumpStack(); }
  public static void warnEmptyUrl() { dumpStack(); }
  public static void warnNegativeQuantity() { dumpStack(); }
  public static void handleMissingBar() { dumpStack(); }
  public static void checkState() { dumpStack(); }
  public static void onError() { dumpStack(); }
  public static void resetState() { dumpStack(); }
  public static void reportError() { dumpStack(); }
  private static String threadDump() {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
      sb.append('"').append(e.getKey().getName()).append("\" ").append(e.getKey().getState()).append("\r\n");
      for (StackTraceElement s : e.getValue()) sb.append("    at ").append(s).append("\r\n");
    }
    return sb.toString();
  }
  /** Logs the stacks of all threads, e.g. when a queue stops draining. */
  public static void dumpThreads() { AppLogger.warning("thread dump\r\n" + threadDump()); }
  public static void logDiagnostics() { dumpThreads(); }
  public static void reportState() { dumpThreads(); }
  public static void recoverQueue() { dumpThreads(); }
  /** Writes the stacks of all threads. */
  public static void registerWriter(Writer w) throws IOException { w.write(threadDump()); }
  /** Writes the memory use and the stacks of all threads. */
  public static void dumpSystemState(Writer w) throws IOException {
    Runtime r = Runtime.getRuntime();
    w.write("Memory: used " + (r.totalMemory() - r.freeMemory()) / 1048576 + " MB, total " + r.totalMemory() / 1048576 + " MB, max "
        + r.maxMemory() / 1048576 + " MB\r\n");
    w.write("Threads:\r\n" + threadDump());
  }
  /** Flushes the log's handlers. */
  public static void flushLog() {
    for (Logger l = AppLogger; l != null; l = l.getParent()) for (Handler h : l.getHandlers()) h.flush();
  }
  public static void flush() { flushLog(); }

  // ---------------------------------------------------------------- system and settings

  private static String os() { return System.getProperty("os.name", "").toLowerCase(Locale.ROOT); }
  public static boolean isMac() { return os().startsWith("mac"); }
  public static boolean isMacOs() { return isMac(); }
  public static boolean isMacOS() { return isMac(); }
  public static boolean isWindows() { return os().startsWith("windows"); }
  public static boolean isLinux() { return os().contains("linux"); }
  public static boolean isUnix() { return !isWindows(); }
  public static boolean is64Bit() { return "64".equals(System.getProperty("sun.arch.data.model")) || System.getProperty("os.arch", "").contains("64"); }
  public static boolean isHeadless() { return GraphicsEnvironment.isHeadless(); }
  public static String getJavaVersion() { return System.getProperty("java.version"); }
  /** The Java version as numbers: updateCount the feature (6 for 1.6, 25), queryCount the minor, errorCount the update. */
  public static SqlHelper getVersion() {
    String[] p = asString(getJavaVersion()).replaceFirst("^1\\.", "").split("[._+-]");
    SqlHelper v = new SqlHelper();
    v.updateCount = p.length > 0 ? parseInt(p[0]) : 0;
    v.queryCount = p.length > 1 ? parseInt(p[1]) : 0;
    v.errorCount = p.length > 2 ? parseInt(p[2]) : 0;
    return v;
  }
  /** The build's version from the jar manifest, or "" when run from classes. */
  public static String getBuildInfo() { return asString(CommonUtils.class.getPackage().getImplementationVersion()); }
  public static String getBuildId() { return getBuildInfo(); }
  public static String getBuildRevision() { return getBuildInfo(); }
  public static String getBuild() { return getBuildInfo(); }
  public static File getUserDir() { return new File(System.getProperty("user.home")); }
  public static File getUserHomeDir() { return getUserDir(); }
  public static File getUserHome() { return getUserDir(); }
  public static File getAppDir() { return new File(System.getProperty("user.dir")); }
  public static ResourceBundle loadBundle(String base, Locale locale, ClassLoader cl) { return ResourceBundle.getBundle(base, locale, cl); }
  public static ResourceBundle getBundle(String base, Locale locale, ClassLoader cl) { return loadBundle(base, locale, cl); }
  /** The English name of a two-letter country code; "" for blank. */
  public static String getCountryName(String code) { return isBlank(code) ? "" : new Locale.Builder().setRegion(code.trim()).build().getDisplayCountry(Locale.US); }
  public static String toCountryName(String code) { return getCountryName(code); }
  /** The text when it is an ISO currency code ("EUR"), else "". */
  public static String currencyFromSymbol(String s) {
    try {
      return java.util.Currency.getInstance(normalizeSymbol(s)).getCurrencyCode();
    } catch (RuntimeException e) {
      return "";
    }
  }
  public static String exchangeKey(String s) { return normalizeSymbol(s); }
  public static String toServerName(Object o) { return normalize(o); }
  public static String normalizeServer(Object o) { return normalize(o); }
  public static String getFactoryDisplayName(String s) { return normalize(s); }
  public static String toSymbol(String s) { return normalizeSymbol(s); }
  public static String toSymbolAlias(String s) { return simplify(s); }
  public static String toKey(Object o) { return o instanceof float[] f ? join(f, ",") : asString(o); }
  /** The id part of a "namespace;id" key; the whole text when it has no namespace. */
  public static String extractName(String s) { return s == null ? null : s.substring(s.lastIndexOf(';') + 1); }
  public static String nameOf(Object o) { return o instanceof Enum<?> e ? e.name() : asString(o); }
  /** A text value for an SQL parameter: trimmed, null stays null. */
  public static String toSqlValue(String s) { return trim(s); }
  /** An account id that stands for all accounts: blank or "ALL". */
  public static boolean isAllAccounts(String id) { return isBlank(id) || "ALL".equalsIgnoreCase(id.trim()); }
  /** A gap row without a type is not stored. */
  public static boolean isGapSkipped(String type) { return isBlank(type); }
  /** Updates are covered unless the setting holds the link where they are bought. */
  public static boolean hasUpdates(String updates) { return !startsWith(normalize(updates), "http", true); }
  /** A time in force that has a duration code of its own (DAY, GTC, IOC, FOC/FOK). */
  public static boolean isValidDuration(Object tif) { return isOneOf(nameOf(tif), "DAY", "GTC", "IOC", "FOC", "FOK"); }
  /**
   * Whether an activated licence is installed (app.license.CurrentLicense); false when it cannot be
   * told. Asked by reflection: CurrentLicense needs ChartDefaults and the data beans, which this class
   * must not depend on.
   */
  public static boolean isLicensed() {
    try {
      return Boolean.TRUE.equals(Class.forName("app.license.CurrentLicense").getMethod("isActivated").invoke(null));
    } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
      return false;
    }
  }
  private static boolean flag(String key) { return getBoolean(key, false); }
  public static boolean isDebug() { return flag("debug"); }
  public static boolean isDevMode() { return flag("dev"); }
  public static boolean isDevelopment() { return isDevMode(); }
  public static boolean isRelease() { return !isDevMode(); }
  /** A switch value is on unless it says off (false, no, n, off, 0); a missing value counts as on. */
  public static boolean isEnabled(String s) { return isBlank(s) || !isOneOf(s.trim().toLowerCase(Locale.ROOT), "false", "no", "n", "off", "0"); }
  public static boolean isOfflineMode() { return flag("offline"); }
  public static boolean isOnline() { return !isOfflineMode(); }
  public static boolean isRestrictedBuild() { return flag("restricted"); }
  public static boolean skipUpdateCheck() { return flag("update.skip"); }
  public static boolean isUpdateCheckEnabled() { return !skipUpdateCheck(); }
  public static boolean isSuspended() { return flag("repaint.suspended"); }
  public static boolean isRepaintSuppressed() { return isSuspended(); }

  // ---------------------------------------------------------------- look and layout
  // Derived from the Swing look and feel and the screen; "ui.*" system properties switch the rest.

  private static javax.swing.LookAndFeel laf() { return UIManager.getLookAndFeel(); }
  /** The system's own look and feel (rather than the program's painted one). */
  public static boolean isNativeLook() { return laf() != null && laf().isNativeLookAndFeel(); }
  public static boolean isNative() { return isNativeLook(); }
  public static boolean isNativeLaf() { return isNativeLook(); }
  public static boolean isNativeLookAndFeel() { return isNativeLook(); }
  public static boolean isNativeTheme() { return isNativeLook(); }
  public static boolean usesNativeLook() { return isNativeLook(); }
  public static boolean isLegacyLook() { return isNativeLook(); }
  public static boolean isLegacyLayout() { return isNativeLook(); }
  public static boolean isCustomTheme() { return !isNativeLook(); }
  public static boolean isFlatTheme() { return !isNativeLook(); }
  public static boolean isDefaultLook() { return laf() != null && laf().getClass().getName().equals(UIManager.getCrossPlatformLookAndFeelClassName()); }
  public static boolean isMacLookAndFeel() { return laf() != null && "Aqua".equals(laf().getID()); }
  /** Windows are decorated by the system rather than by the look and feel. */
  public static boolean usesNativeDecorations() { return !javax.swing.JFrame.isDefaultLookAndFeelDecorated(); }
  public static boolean isNativeDecorated() { return usesNativeDecorations(); }
  public static boolean hasNativeMenuBar() { return isMac() && Boolean.getBoolean("apple.laf.useScreenMenuBar"); }
  /** A dark panel background. */
  public static boolean isDarkMode() {
    Color c = UIManager.getColor("Panel.background");
    return c != null && (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000 < 128;
  }
  public static boolean isDarkTheme() { return isDarkMode(); }
  public static boolean useShadowedText() { return flag("ui.shadowedText"); }
  public static boolean useSystemFonts() { return flag("ui.systemFonts"); }
  public static boolean isNativeFont() { return useSystemFonts(); }
  public static boolean useDefaultFont() { return !useSystemFonts(); }
  public static boolean isLargeFont() {
    Font f = UIManager.getFont("Label.font");
    return f != null && f.getSize() > 13;
  }
  public static boolean isTextOffsetNeeded() { return isMac(); }
  public static boolean needsPopupOffset() { return isWindows(); }
  private static java.awt.Dimension screen() { return isHeadless() ? new java.awt.Dimension(1920, 1080) : Toolkit.getDefaultToolkit().getScreenSize(); }
  /** A screen less than 800 pixels high. */
  public static boolean isCompactScreen() { return screen().height < 800; }
  public static boolean isCompact() { return isCompactScreen(); }
  public static boolean isCompactLayout() { return isCompactScreen(); }
  public static boolean isCompactMode() { return isCompactScreen(); }
  public static boolean isStandardLayout() { return !isCompactScreen(); }
  public static boolean isWideLayout() { return screen().width >= 1600; }
  /** A screen of more than 120 dots per inch. */
  public static boolean isHighDpi() { return !isHeadless() && Toolkit.getDefaultToolkit().getScreenResolution() > 120; }
  public static boolean isLargeScale() { return isHighDpi(); }
}
