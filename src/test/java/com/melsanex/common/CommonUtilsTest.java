/*
 * Pins down CommonUtils' static helpers with literal inputs and expected outputs: lenient parsing
 * with defaults, splitting and joining, null-aware equality, decimal rounding and formatting,
 * currency display, zone-based calendar arithmetic, placeholder replacement, and XML round trips
 * of colours and fonts. The tests share no state apart from the New York zone constant.
 */
package com.melsanex.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class CommonUtilsTest {
  /**
   * This zone observes daylight saving, so a test can check a local day that is not 24 hours long.
   */
  private static final TimeZone NY = TimeZone.getTimeZone("America/New_York");

  @Test
  void parsingIsLenientAndFallsBack() {
    assertEquals(12, CommonUtils.parseInt(" 12 "));
    // The fraction is dropped rather than rounded, and unreadable text gives 0 instead of
    // throwing.
    assertEquals(2, CommonUtils.parseInt("2.7"));
    assertEquals(0, CommonUtils.parseInt("abc"));
    assertEquals(8, CommonUtils.parseInt("", 8));
    assertNull(CommonUtils.parseInteger(" "));
    assertEquals(12345678901L, CommonUtils.parseLong("12345678901"));
    assertEquals(1000.0, CommonUtils.parseDouble("1e3"));
    assertEquals(-1.0, CommonUtils.parseDouble(null, -1));
    // toInt truncates, so 3.9 becomes 3 and null becomes 0, while toInteger keeps null.
    assertEquals(3, CommonUtils.toInt(3.9));
    assertEquals(0, CommonUtils.toInt(null));
    assertNull(CommonUtils.toInteger(null));
    // Parentheses mark a negative amount, and the dollar sign and grouping commas are stripped, so
    // the result is -12.5.
    assertEquals(-12.5, CommonUtils.parseAmount("($12.50)"));
    assertEquals(1234.5, CommonUtils.parseAmount("1,234.50"));
    // Input is trimmed and case is ignored; only true, yes, y and 1 count as true, so "2" and
    // empty text are false.
    for (String t : new String[] {"true", "TRUE", " yes", "Y", "1"}) assertTrue(CommonUtils.parseBoolean(t), t);
    for (String f : new String[] {"false", "no", "", "2"}) assertFalse(CommonUtils.parseBoolean(f), f);
    assertFalse(CommonUtils.parseBoolean(null));
    // Blank input takes the default, but an explicit "no" overrides a true default.
    assertTrue(CommonUtils.parseBoolean(" ", true));
    assertFalse(CommonUtils.parseBoolean("no", true));
    // The result is milliseconds since midnight: 9 × 3,600,000 + 30 × 60,000 = 34,200,000. A bare
    // number string is read as that value directly, and empty text gives -1.
    assertEquals(9 * 3600000 + 30 * 60000, CommonUtils.parseTimeOfDay("09:30"));
    assertEquals(34200000, CommonUtils.parseTimeOfDay("34200000"));
    assertEquals(-1, CommonUtils.parseTimeOfDay(""));
    assertArrayEquals(new float[] {4f, 2.5f}, CommonUtils.parseFloatArray("4,2.5"));
    assertNull(CommonUtils.parseFloatArray(""));
  }

  @Test
  void splittingKeepsEmptyFieldsAndQuotes() {
    // Adjacent separators yield an empty field, and empty input yields one empty field rather than
    // none.
    assertEquals(Arrays.asList("a", "", "b"), CommonUtils.split("a,,b", ','));
    assertEquals(Arrays.asList(""), CommonUtils.split("", ','));
    // A quoted field may hold the separator, a doubled quote becomes one quote, and a trailing
    // separator adds a final empty field.
    assertEquals(Arrays.asList("x,y", "say \"hi\"", ""), CommonUtils.splitCsv("\"x,y\",\"say \"\"hi\"\"\",", ','));
    // With the true flag, a run of separators counts as one, giving two tokens.
    assertEquals(Arrays.asList("a", "b"), CommonUtils.tokenize("a   b", ' ', true));
    assertEquals("1.0:2.5", CommonUtils.join(List.of(1.0, 2.5), ":"));
    assertEquals("a,b", CommonUtils.join(List.of("a", "b"), ","));
  }

  @Test
  void equalityAndMembership() {
    assertTrue(CommonUtils.isEqual(null, null));
    assertFalse(CommonUtils.isEqual(null, ""));
    // Float arrays are compared element by element.
    assertTrue(CommonUtils.isEqual(new float[] {1f, 2f}, new float[] {1f, 2f}));
    assertFalse(CommonUtils.isEqual(new float[] {1f}, new float[] {2f}));
    assertTrue(CommonUtils.equalsIgnoreCase("Demo", "DEMO"));
    assertFalse(CommonUtils.equalsIgnoreCase(null, "x"));
    // Doubles match only exactly, so 0.51 is not taken as 0.5; a null candidate does match null.
    assertTrue(CommonUtils.isOneOf(0.5, 0.146, 0.5));
    assertFalse(CommonUtils.isOneOf(0.51, 0.146, 0.5));
    assertTrue(CommonUtils.isOneOf(null, "a", null));
    assertTrue(CommonUtils.isOneOf("b", new String[] {"a", "b"}));
    assertTrue(CommonUtils.contains(3, new int[] {1, 3}));
    assertTrue(CommonUtils.contains("x", List.of("x")));
    assertTrue(CommonUtils.isEmpty(new int[0]) && CommonUtils.isEmpty(List.of()) && CommonUtils.isEmpty((String) null));
    // A space counts as content for isEmpty; isBlank is the check that ignores whitespace.
    assertFalse(CommonUtils.isEmpty(" "));
    assertTrue(CommonUtils.isBlank(" \t"));
    // Order is ignored but counts matter, so [1, 2] and [1, 2, 2] differ.
    assertTrue(CommonUtils.sameElements(List.of(1, 2, 2), List.of(2, 1, 2)));
    assertFalse(CommonUtils.sameElements(List.of(1, 2), List.of(1, 2, 2)));
    assertTrue(CommonUtils.containsIgnoreCase("E-mini S&P", "mini s"));
    assertTrue(CommonUtils.symbolsMatch("ES Z5", "es z5-globex", 3));
    assertFalse(CommonUtils.symbolsMatch("ESZ5", "ESH6", 3));
  }

  @Test
  void roundingIsHalfUpOnTheDecimalValue() {
    // The double nearest 1.005 lies slightly below it, yet the result is 1.01, so the rounding
    // acts on the decimal value. Halves go away from zero, so -1.25 becomes -1.3.
    assertEquals(1.01, CommonUtils.round(1.005, 2));
    assertEquals(-1.3, CommonUtils.round(-1.25, 1));
    assertEquals(3f, CommonUtils.round(2.5f, 0));
    // Rounding to a step gives the nearest multiple: 1.2 becomes 1.25, and 0.1 + 0.2
    // (0.30000000000000004) comes out as exactly 0.3.
    assertEquals(1.25, CommonUtils.round(1.2, 0.25));
    assertEquals(0.3, CommonUtils.round(0.1 + 0.2, 0.1));
    assertTrue(Double.isNaN(CommonUtils.round(Double.NaN, 2)));
    assertEquals(4, CommonUtils.countDecimals(0.0001));
    assertEquals(0, CommonUtils.countDecimals(25.0));
    assertEquals(2, CommonUtils.getPrecision(0.25f));
    // 40 maps to the step 50, and 400, above every step, maps to the largest, 100.
    assertEquals(50L, CommonUtils.roundToStep(40L, new long[] {10, 50, 100}));
    assertEquals(100L, CommonUtils.roundToStep(400L, new long[] {10, 50, 100}));
    assertEquals(1.5, CommonUtils.max(new double[] {1, 1.5, -2}));
    assertEquals(-2, CommonUtils.min(3, -2, 0));
  }

  @Test
  void numberFormatting() {
    // Formatting rounds half-up like round. The one-argument form drops trailing zeros, and a step
    // of 0.25 formats with the step's two decimals.
    assertEquals("1.3", CommonUtils.format(1.25, 1));
    assertEquals("2.00", CommonUtils.format(2.0, 2));
    assertEquals("0.1", CommonUtils.format(0.1f, 1));
    assertEquals("1.5", CommonUtils.format(1.50));
    assertEquals("100", CommonUtils.format(100.0));
    assertEquals("1.50", CommonUtils.format(1.5, 0.25));
    assertEquals("1,234.50", CommonUtils.formatNumber(1234.5, 2));
    // Halves round away from zero with grouping kept, so -1234.5 becomes -1,235.
    assertEquals("-1,235", CommonUtils.formatNumber(-1234.5, 0));
    assertEquals("12.34%", CommonUtils.formatPercent(0.1234, 2));
    assertEquals("61.8%", CommonUtils.formatRatio(0.618, 1));
    assertEquals("09:30:00", CommonUtils.formatTime(34200000));
    assertEquals("1.5K", CommonUtils.shortenText("1500"));
  }

  @Test
  void currencyAmountsUseTheCurrencysDecimals() {
    // The decimals follow the currency: USD uses two, so -0.125 becomes -$0.13 with the sign
    // before the symbol. JPY uses none, so 1234.5 becomes ¥1,235. An unknown or null code falls
    // back to a plain two-decimal number.
    assertEquals("$1,234.50", CommonUtils.formatCurrency(1234.5, "USD"));
    assertEquals("-$0.13", CommonUtils.formatCurrency(-0.125, "usd"));
    assertEquals("\u00a51,235", CommonUtils.formatCurrency(1234.5, "JPY"));
    assertEquals("1,234.50", CommonUtils.formatCurrency(1234.5, "XYZ1"));
    assertEquals("1,234.50", CommonUtils.formatCurrency(1234.5, null));
  }

  @Test
  void licenceSwitchesAreOnUnlessSaidOff() {
    // Only "off", trimmed and in any case, disables a switch; null and unrecognised text count as
    // on.
    assertTrue(CommonUtils.isEnabled(null));
    assertTrue(CommonUtils.isEnabled("maybe"));
    assertFalse(CommonUtils.isEnabled(" Off "));
  }

  @Test
  void datesFollowTheTimeZone() {
    // The second argument of toTime is a zero-based month, so 0 is January and 2 is March.
    long t = CommonUtils.toTime(15, 0, 2009, 18, 30, 0, NY); // 2009-01-15 18:30 New York
    assertEquals(CommonUtils.toTime(15, 0, 2009, 0, 0, 0, NY), CommonUtils.startOfDay(t, NY));
    assertEquals(CommonUtils.toTime(16, 0, 2009, 0, 0, 0, NY), CommonUtils.nextDayStart(t, NY));
    assertEquals(CommonUtils.toTime(11, 0, 2009, 0, 0, 0, NY), CommonUtils.startOfWeek(t, NY)); // Sunday
    assertEquals(CommonUtils.toTime(1, 1, 2009, 0, 0, 0, NY), CommonUtils.nextMonth(t, NY));
    assertEquals(CommonUtils.toTime(1, 0, 2009, 0, 0, 0, NY), CommonUtils.yearStart(t, NY));
    assertEquals("2009-01-15 18:30", CommonUtils.formatDate(t, "yyyy-MM-dd HH:mm", NY));
    // New York is five hours behind UTC in winter, so 18:30 local prints as 23:30.
    assertEquals("2009-01-15 23:30", CommonUtils.formatDate(t, "yyyy-MM-dd HH:mm", CommonUtils.UTC));
    // across the spring clock change a day is 23 hours long
    long dst = CommonUtils.toTime(8, 2, 2009, 0, 0, 0, NY);
    // On this March day the clocks go forward, so the next local midnight comes 23 hours later.
    assertEquals(23 * 3600000L, CommonUtils.nextDayStart(dst, NY) - dst);
    // 65,000 ms lies inside the second minute, so the next bar starts at 120,000. Flooring -1
    // gives -60,000, rounding toward negative infinity rather than to zero.
    assertEquals(120000L, CommonUtils.nextBar(65000L));
    assertEquals(-60000L, CommonUtils.floorToMinute(-1L));
    assertEquals("20200115", CommonUtils.toCompactDate("2020-01-15T10:00"));
    // The seven-digit form gives the same day as the eight-digit one, so its year counts from
    // 1900: 109 + 1900 = 2009.
    assertEquals(2009, CommonUtils.getYear(CommonUtils.convertDate(1090115)));
    assertEquals(CommonUtils.convertDate(20090115), CommonUtils.convertDate(1090115));
    // Parsing is strict: an impossible day throws instead of rolling into the next month.
    assertThrows(java.text.ParseException.class, () -> CommonUtils.parseDate("2009-02-30", "yyyy-MM-dd"));
    assertEquals("yyyy-MM-dd", CommonUtils.detectDateFormat(List.of("2009-01-15", "2009-12-31")).toPattern());
    // A first field of 31 cannot be a month, so the day-first pattern is chosen.
    assertEquals("dd/MM/yyyy", CommonUtils.detectDateFormat(List.of("01/02/2009", "31/01/2009")).toPattern());
  }

  @Test
  void datesWithTwoDigitYearsOrNoSecondsReadWhole() throws Exception {
    // Two-digit years resolve into the 2000s, and a time with no seconds still parses.
    assertEquals(2023, CommonUtils.getYear(CommonUtils.parseDate("12/25/23")));
    assertEquals(2009, CommonUtils.getYear(CommonUtils.parseDate("15-Jan-09")));
    assertEquals(2009, CommonUtils.getYear(CommonUtils.parseDate("01/15/2009")));
    assertEquals(10, CommonUtils.getHour(CommonUtils.parseDate("2020-01-15 10:30").getTime()));
    assertEquals(2009, CommonUtils.getYear(CommonUtils.detectDateFormat(List.of("01/15/09", "12/31/09")).parse("01/15/09")));
  }

  @Test
  void placeholdersAreReplacedInOnePass() {
    String[] numbered = {"{0}", "{1}"};
    // Replacement is one pass: the text "x{1}" put in for {0} is not scanned again, so its {1}
    // survives.
    assertEquals("x{1} and y", CommonUtils.replacePlaceholders("{0} and {1}", numbered, new Object[] {"x{1}", "y"}));
    String[] percent = new String[11];
    Object[] args = new Object[11];
    for (int i = 0; i < 11; i++) {
      percent[i] = "%" + (i + 1);
      args[i] = "v" + (i + 1);
    }
    // %1 must not match the start of %10 or %11; each token is replaced whole.
    assertEquals("v1-v10-v11", CommonUtils.replacePlaceholders("%1-%10-%11", percent, args));
    assertEquals("a+b", CommonUtils.replace("a b", " ", "+"));
    assertNull(CommonUtils.replace(null, "a", "b"));
  }

  @Test
  void coloursAndFontsSurviveTheirXml() throws Exception {
    StringWriter sw = new StringWriter();
    PrintWriter w = new PrintWriter(sw);
    w.println("<root>");
    CommonUtils.writeColor(w, new Color(10, 20, 30, 40), "lineColor", "  ");
    // A null colour writes no element at all, which the later check on fillColor counts on.
    CommonUtils.writeColor(w, null, "fillColor", "  ");
    // A fractional size and a combined bold-italic style must both survive the round trip.
    CommonUtils.writeFont(w, new Font("Dialog", Font.BOLD | Font.ITALIC, 13).deriveFont(13.5f), "font", "  ");
    w.println("</root>");
    w.flush();
    // The written text goes through the JDK's DOM parser, so the output must be well-formed XML
    // under the root.
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(sw.toString().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    assertEquals(0, root.getElementsByTagName("fillColor").getLength());
    assertEquals(new Color(10, 20, 30, 40), CommonUtils.parseColor((Element) root.getElementsByTagName("lineColor").item(0)));
    Font f = CommonUtils.parseFont((Element) root.getElementsByTagName("font").item(0));
    assertEquals("Dialog", f.getFamily());
    assertEquals(Font.BOLD | Font.ITALIC, f.getStyle());
    assertEquals(13.5f, f.getSize2D());
    assertTrue(CommonUtils.isSameFont(f, new Font("Dialog", Font.BOLD | Font.ITALIC, 13).deriveFont(13.5f)));
    // deriveFont(Font.BOLD) drops italic, and isSameFont sees the difference in style.
    assertFalse(CommonUtils.isSameFont(f, f.deriveFont(Font.BOLD)));
    assertNull(CommonUtils.parseColor(null));
  }
}
