/*
 * Holds a JSON array as a list of plain values. JsonObject parses the text, converts collections
 * into arrays and writes arrays out. The getters here only hand out elements that are objects.
 */
package json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A JSON array; its elements are read as objects. */
public final class JsonArray {
  final List<Object> values;

  /**
   * Takes the list as it is, without copying; parsing and of() pass lists they do not touch
   * afterwards.
   */
  JsonArray(List<Object> values) {
    this.values = values;
  }

  /** Parses JSON text that must hold an array. */
  public JsonArray(String text) {
    Object v = JsonObject.parse(text);
    if (!(v instanceof JsonArray)) throw new JsonException("JSON text is not an array");
    values = ((JsonArray)v).values;
  }

  public int size() {
    return values.size();
  }

  public int length() {
    return values.size();
  }

  public boolean isNull(int index) {
    // An out-of-range index counts as null rather than throwing.
    return index < 0 || index >= values.size() || values.get(index) == null;
  }

  public JsonObject get(int index) {
    return getObject(index);
  }

  public JsonObject getJsonObject(int index) {
    return getObject(index);
  }

  public JsonObject getObject(int index) {
    if (index < 0 || index >= values.size()) throw new JsonException("JsonArray[" + index + "] not found");
    Object v = values.get(index);
    if (v instanceof JsonObject) return (JsonObject)v;
    // A null, number, string or nested array element ends up here.
    throw new JsonException("JsonArray[" + index + "] is not an object");
  }

  static JsonArray of(Collection<?> c) {
    List<Object> l = new ArrayList<>();
    for (Object o : c) l.add(JsonObject.wrap(o));
    return new JsonArray(l);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    JsonObject.write(sb, this);
    return sb.toString();
  }
}
