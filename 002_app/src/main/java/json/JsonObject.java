/*
 * Keeps JSON object members in insertion order and converts between them and JSON text. put() and
 * wrap() turn collections and maps into nested arrays and objects, the typed getters read members
 * back with string-to-number and string-to-boolean conversion, and write() serializes recursively.
 * parse() and its helpers read text by recursive descent, sharing one cursor; JsonArray reuses
 * wrap(), write() and parse().
 */
package json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object read from or written to JSON text. Members keep their order. The typed getters
 * throw JsonException for a missing member or one of the wrong type; numbers given as strings
 * are converted.
 */
public final class JsonObject {
  /**
   * A LinkedHashMap keeps the order in which keys were first put; a repeated name in parsed text
   * replaces the value but keeps the first position, so {"a":1,"b":2,"a":3} writes back as
   * {"a":3,"b":2}.
   */
  private final Map<String, Object> map = new LinkedHashMap<>();

  public JsonObject() {}

  /** Parses JSON text that must hold an object. */
  public JsonObject(String text) {
    // The text is parsed into a separate object whose members are then copied in, so an array or a
    // scalar is rejected.
    Object v = parse(text);
    if (!(v instanceof JsonObject)) throw new JsonException("JSON text is not an object");
    map.putAll(((JsonObject)v).map);
  }

  public boolean has(String key) {
    return map.containsKey(key);
  }

  public boolean isMissing(String key) {
    return !map.containsKey(key);
  }

  /** True when the member is missing or null. */
  public boolean isNull(String key) {
    return map.get(key) == null;
  }

  public Iterator<String> keys() {
    return map.keySet().iterator();
  }

  private Object value(String key) {
    // containsKey, not a null check, decides absence, so a member explicitly set to null passes
    // and callers receive null.
    if (!map.containsKey(key)) throw new JsonException("JsonObject[\"" + key + "\"] not found");
    return map.get(key);
  }

  /** The member as text (numbers and booleans as written); null for a JSON null. */
  public String getString(String key) {
    Object v = value(key);
    if (v instanceof JsonObject || v instanceof JsonArray) throw new JsonException("JsonObject[\"" + key + "\"] is not a string");
    // Numbers and booleans come back through toString, so a parsed 5 gives "5" and a parsed 5.0
    // gives "5.0".
    return v == null ? null : v.toString();
  }

  /** The member as text, or "" when it is missing or null. */
  public String optString(String key) {
    Object v = map.get(key);
    // An object or array member comes back as its JSON text, since its toString writes JSON.
    return v == null ? "" : v.toString();
  }

  private Number number(String key) {
    Object v = value(key);
    if (v instanceof Number) return (Number)v;
    if (v instanceof String) {
      try {
        // A string is trimmed and read as a double, so " 12 " yields 12.0; anything else, null
        // included, falls through to the exception.
        return Double.valueOf(((String)v).trim());
      } catch (NumberFormatException e) { }
    }
    throw new JsonException("JsonObject[\"" + key + "\"] is not a number");
  }

  public double getDouble(String key) {
    return number(key).doubleValue();
  }

  public float getFloat(String key) {
    return number(key).floatValue();
  }

  public int getInt(String key) {
    return number(key).intValue();
  }

  public long getLong(String key) {
    Object v = value(key);
    if (v instanceof String) {
      try {
        // A numeric string is tried as a long first so that large values keep full precision:
        // "9007199254740993" stays exact, whereas the double path in number() would round it to
        // 9007199254740992; "1.5" fails here and becomes 1 below.
        return Long.parseLong(((String)v).trim());
      } catch (NumberFormatException e) { }
    }
    return number(key).longValue();
  }

  public boolean getBoolean(String key) {
    Object v = value(key);
    if (v instanceof Boolean) return (Boolean)v;
    // String.valueOf turns a null member into "null", which matches neither word, so a JSON null
    // throws; "TRUE" or "False" are accepted in any letter case.
    if ("true".equalsIgnoreCase(String.valueOf(v))) return true;
    if ("false".equalsIgnoreCase(String.valueOf(v))) return false;
    throw new JsonException("JsonObject[\"" + key + "\"] is not a boolean");
  }

  public JsonObject getObject(String key) {
    Object v = value(key);
    if (v instanceof JsonObject) return (JsonObject)v;
    throw new JsonException("JsonObject[\"" + key + "\"] is not an object");
  }

  /** The member as an array; null when it is missing or null. */
  public JsonArray getArray(String key) {
    Object v = map.get(key);
    // Casting null is legal, so a missing or null member returns null instead of throwing.
    if (v == null || v instanceof JsonArray) return (JsonArray)v;
    throw new JsonException("JsonObject[\"" + key + "\"] is not an array");
  }

  public JsonArray getJsonArray(String key) {
    JsonArray a = getArray(key);
    if (a == null) throw new JsonException("JsonObject[\"" + key + "\"] not found");
    return a;
  }

  /** Sets a member; a collection is written as an array, a map as an object. */
  public JsonObject put(String key, Object value) {
    // Storing null keeps the key, so afterwards has() and isNull() are both true.
    map.put(key, wrap(value));
    return this;
  }

  static Object wrap(Object o) {
    if (o instanceof Collection) return JsonArray.of((Collection<?>)o);
    if (o instanceof Map) {
      JsonObject j = new JsonObject();
      // Keys go through String.valueOf, so a null key becomes "null"; values pass through put()
      // and are therefore wrapped recursively.
      for (Map.Entry<?, ?> e : ((Map<?, ?>)o).entrySet()) j.put(String.valueOf(e.getKey()), e.getValue());
      return j;
    }
    // Any other object is stored as it is and is later written as a quoted string of its
    // toString().
    return o;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    write(sb, this);
    return sb.toString();
  }

  static void write(StringBuilder sb, Object v) {
    if (v instanceof JsonObject) {
      sb.append('{');
      boolean first = true;
      for (Map.Entry<String, Object> e : ((JsonObject)v).map.entrySet()) {
        if (!first) sb.append(',');
        first = false;
        write(sb, e.getKey());
        sb.append(':');
        write(sb, e.getValue());
      }
      sb.append('}');
    } else if (v instanceof JsonArray) {
      sb.append('[');
      List<Object> l = ((JsonArray)v).values;
      for (int i = 0; i < l.size(); i++) {
        if (i > 0) sb.append(',');
        write(sb, l.get(i));
      }
      sb.append(']');
    } else if (v == null || v instanceof Boolean) {
      sb.append(v);
    } else if (v instanceof Number) {
      double d = ((Number)v).doubleValue();
      // JSON has no NaN or infinity
      sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : v.toString());
    } else {
      String s = v.toString();
      sb.append('"');
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        switch (c) {
          case '"': sb.append("\\\""); break;
          case '\\': sb.append("\\\\"); break;
          case '\n': sb.append("\\n"); break;
          case '\r': sb.append("\\r"); break;
          case '\t': sb.append("\\t"); break;
          case '\b': sb.append("\\b"); break;
          case '\f': sb.append("\\f"); break;
          default:
            if (c < 0x20) sb.append(String.format("\\u%04x", (int)c));
            else sb.append(c);
        }
      }
      sb.append('"');
    }
  }

  // ---- parsing ----

  static Object parse(String text) {
    if (text == null) throw new JsonException("JSON text is null");
    // A one-element array acts as a cursor that every helper advances in place.
    int[] pos = {0};
    Object v = readValue(text, pos);
    skipSpace(text, pos);
    if (pos[0] < text.length()) throw error(text, pos, "unexpected text after the value");
    return v;
  }

  private static JsonException error(String s, int[] pos, String msg) {
    return new JsonException(msg + " at character " + pos[0]);
  }

  private static void skipSpace(String s, int[] pos) {
    while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
  }

  private static char next(String s, int[] pos) {
    skipSpace(s, pos);
    if (pos[0] >= s.length()) throw error(s, pos, "unexpected end of JSON text");
    return s.charAt(pos[0]++);
  }

  private static Object readValue(String s, int[] pos) {
    char c = next(s, pos);
    switch (c) {
      case '{': {
        JsonObject o = new JsonObject();
        skipSpace(s, pos);
        if (pos[0] < s.length() && s.charAt(pos[0]) == '}') { pos[0]++; return o; }
        while (true) {
          // A trailing comma fails here: in {"a":1,} the character after the comma is }, not a
          // quote.
          if (next(s, pos) != '"') throw error(s, pos, "expected a member name");
          String key = readString(s, pos);
          if (next(s, pos) != ':') throw error(s, pos, "expected ':'");
          o.map.put(key, readValue(s, pos));
          c = next(s, pos);
          if (c == '}') return o;
          if (c != ',') throw error(s, pos, "expected ',' or '}'");
        }
      }
      case '[': {
        List<Object> l = new ArrayList<>();
        skipSpace(s, pos);
        if (pos[0] < s.length() && s.charAt(pos[0]) == ']') { pos[0]++; return new JsonArray(l); }
        while (true) {
          // A trailing comma, as in [1,], sends ] into readValue, whose default branch finds an
          // empty word and throws.
          l.add(readValue(s, pos));
          c = next(s, pos);
          if (c == ']') return new JsonArray(l);
          if (c != ',') throw error(s, pos, "expected ',' or ']'");
        }
      }
      case '"':
        return readString(s, pos);
      default: {
        int start = --pos[0];
        while (pos[0] < s.length() && "{}[],: \t\r\n\"".indexOf(s.charAt(pos[0])) < 0) pos[0]++;
        String word = s.substring(start, pos[0]);
        if (word.equals("true")) return Boolean.TRUE;
        if (word.equals("false")) return Boolean.FALSE;
        if (word.equals("null")) return null;
        try {
          // Up to 18 digits always fit a long, because the largest such number is
          // 999,999,999,999,999,999; longer integers, fractions and exponents fall to the double
          // pattern.
          if (word.matches("-?\\d{1,18}")) return Long.valueOf(word);
          // Both patterns need a digit first, so .5, 1. and +1 are rejected.
          if (word.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) return Double.valueOf(word);
        } catch (NumberFormatException e) { }
        // The cursor goes back to the word's start, so the error message reports where the bad
        // value begins.
        pos[0] = start;
        throw error(s, pos, "unexpected value '" + word + "'");
      }
    }
  }

  private static String readString(String s, int[] pos) {
    StringBuilder sb = new StringBuilder();
    while (true) {
      if (pos[0] >= s.length()) throw error(s, pos, "unterminated string");
      char c = s.charAt(pos[0]++);
      if (c == '"') return sb.toString();
      if (c != '\\') { sb.append(c); continue; }
      if (pos[0] >= s.length()) throw error(s, pos, "unterminated string");
      c = s.charAt(pos[0]++);
      switch (c) {
        case 'n': sb.append('\n'); break;
        case 'r': sb.append('\r'); break;
        case 't': sb.append('\t'); break;
        case 'b': sb.append('\b'); break;
        case 'f': sb.append('\f'); break;
        case 'u':
          try {
            // With fewer than four characters left, substring throws; with non-hex text, parseInt
            // throws; both are reported as a bad escape.
            sb.append((char)Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16));
          } catch (RuntimeException e) {
            throw error(s, pos, "bad \\u escape");
          }
          pos[0] += 4;
          break;
        // Any other escaped character is kept literally, which covers \", \\ and \/ and also lets
        // an unknown escape such as \x through as x.
        default: sb.append(c);
      }
    }
  }
}
