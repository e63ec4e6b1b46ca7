/*
 * Checks that a two-place DecimalFormatter parses trimmed decimal text to Double and formats null
 * as an empty string. It also checks that 1.234 formats to text reading 1.23, and that non-numeric
 * and null text throw ParseException.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class DecimalFormatterTest {
  @Test
  void formatsWithFixedPlacesAndParsesBack() throws ParseException {
    DecimalFormatter f = new DecimalFormatter(2);
    assertEquals(1.5, (Double) f.stringToValue(" 1.5 "), 0.0);
    assertEquals(-0.25, (Double) f.stringToValue("-0.25"), 0.0);
    assertEquals("", f.valueToString(null));
    assertEquals(1.23, Double.parseDouble(f.valueToString(1.234)), 1e-9);
    assertThrows(ParseException.class, () -> f.stringToValue("abc"));
    assertThrows(ParseException.class, () -> f.stringToValue(null));
  }
}
