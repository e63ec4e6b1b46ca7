/*
 * Parses a JSON object with every value kind and checks the typed getters, the null and missing
 * cases, and that toString output parses back to the same text. It builds an object with chained
 * put calls and checks the exact output. It also checks that wrong-type reads and malformed text
 * throw JsonException.
 */
package json;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class JsonObjectTest {

  @Test
  void parsesTypedMembersAndWritesThemBack() {
    JsonObject o = new JsonObject(" {\"sid\":\"a\\\"b\\u00e9\",\"code\":{\"value\":0,\"name\":\"OK\"},"
        + "\"px\":\"1.25\",\"vol\":12345678901,\"on\":true,\"none\":null,\"rows\":[{\"t\":\"X\"},{\"t\":\"Y\"}]} ");
    assertEquals("a\"b\u00e9", o.getString("sid"));
    assertEquals(0, o.getObject("code").getInt("value"));
    assertEquals(1.25, o.getDouble("px"), 0);
    assertEquals(12345678901L, o.getLong("vol"));
    assertTrue(o.getBoolean("on"));
    // An explicit null counts as null but not missing, while an absent key counts as both.
    assertTrue(o.isNull("none") && !o.isMissing("none") && o.isNull("absent") && o.isMissing("absent"));
    assertEquals("", o.optString("absent"));
    assertNull(o.getArray("absent"));
    JsonArray rows = o.getArray("rows");
    assertEquals(2, rows.length());
    assertEquals("Y", rows.get(1).getString("t"));

    // Printing, parsing and printing again must give identical text.
    JsonObject again = new JsonObject(o.toString());
    assertEquals(o.toString(), again.toString());

    JsonObject out = new JsonObject().put("@T", "C2").put("symbols", Arrays.asList("A", "B\n")).put("n", 3).put("f", 1.5f);
    // Keys come out in insertion order and the newline is written back as \n.
    assertEquals("{\"@T\":\"C2\",\"symbols\":[\"A\",\"B\\n\"],\"n\":3,\"f\":1.5}", out.toString());
  }

  @Test
  void badTextAndWrongMembersThrow() {
    JsonObject o = new JsonObject("{\"a\":\"x\",\"b\":[1]}");
    assertThrows(JsonException.class, () -> o.getString("missing"));
    assertThrows(JsonException.class, () -> o.getInt("a"));
    assertThrows(JsonException.class, () -> o.getObject("b"));
    assertThrows(JsonException.class, () -> new JsonArray("[1]").getObject(0));
    // These cases are rejected: a trailing comma, text after the object, a top-level array, and an
    // unterminated string.
    assertThrows(JsonException.class, () -> new JsonObject("{\"a\":1,}"));
    assertThrows(JsonException.class, () -> new JsonObject("{\"a\":1} x"));
    assertThrows(JsonException.class, () -> new JsonObject("[]"));
    assertThrows(JsonException.class, () -> new JsonObject("{\"a\":\"open"));
  }
}
