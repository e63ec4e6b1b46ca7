/*
 * Tests ComponentFactory's static helpers: exchange holiday and market-hours checks, option-symbol
 * parsing, writing and reading guide XML, and combining bars into a larger size. Test times come
 * from noon() or from the instrument's own time zone, so each instant falls on the intended
 * calendar day.
 */
package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.sdk.common.GuideInfo;
import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.ZoneId;
import org.junit.jupiter.api.Test;

class ComponentFactoryTest {
  /**
   * Gives 12:00 New York time on the ISO date as epoch millis, so the instant stays inside that
   * New York day; "2024-06-15" gives 16:00 UTC.
   */
  private static long noon(String day) { return LocalDate.parse(day).atTime(12, 0).atZone(ZoneId.of("America/New_York")).toInstant().toEpochMilli(); }

  /** Fixed, floating, Easter and observed holidays; Juneteenth only from 2022. */
  @Test
  void exchangeHolidays() {
    // MLK Day, Good Friday, Memorial Day and Thanksgiving of 2024, Christmas and Independence Day
    // 2021 observed on the Friday and Monday, and Juneteenth 2023.
    for (String d : new String[] {"2024-01-15", "2024-03-29", "2024-05-27", "2024-11-28", "2021-12-24", "2021-07-05", "2023-06-19"})
      assertTrue(ComponentFactory.isHoliday(noon(d)), d);
    // The Thursday before Good Friday, the Friday before a Saturday Juneteenth in 2021, when it
    // was not yet counted, and the day after Independence Day 2024.
    for (String d : new String[] {"2024-03-28", "2021-06-18", "2024-07-05"}) assertFalse(ComponentFactory.isHoliday(noon(d)), d);
    // 2024-06-15 is a Saturday.
    assertTrue(ComponentFactory.isMarketClosed(noon("2024-06-15")));
    // Noon plus five hours is 17:00 New York time on a Friday.
    assertTrue(ComponentFactory.isAfterHours(noon("2024-06-14") + 5 * 3600000L));
  }

  /** The TD and OCC forms of option symbols; anything else is not an option. */
  @Test
  void optionSymbols() {
    // The first form is root, underscore, MMDDYY expiry, C or P, then strike; the second is a root
    // padded to six characters, YYMMDD expiry, P or C, then the strike times 1000 in eight digits
    // (00475000 gives 475.0).
    OptionInfo td = ComponentFactory.parseOptionSymbol("MSFT_061821C250", null), occ = ComponentFactory.parseOptionSymbol("SPY   240119P00475000", null);
    assertEquals("MSFT", td.underlying);
    assertEquals(250.0, td.strikePrice);
    assertEquals(OptionType.CALL, td.putCall);
    // Expiry is midnight New York time on 2021-06-18, which is noon minus twelve hours.
    assertEquals(noon("2021-06-18") - 12 * 3600000L, td.expires);
    assertEquals("SPY", occ.underlying);
    assertEquals(475.0, occ.strikePrice);
    assertEquals(OptionType.PUT, occ.putCall);
    assertNull(ComponentFactory.parseOptionSymbol("IBM", null));
  }

  /** A guide reads back as written. */
  @Test
  void guideRoundTrip() throws Exception {
    GuideInfo g = new GuideInfo(70.5, Color.RED, null, new Color(1, 2, 3, 40), 1.5f, new float[] {4, 2}, true, false, true);
    StringWriter sw = new StringWriter();
    // The ampersand in the name checks that the written XML escapes it.
    ComponentFactory.writeGuide(new PrintWriter(sw, true), "Upper & Lower", g, "");
    NameValue nv = ComponentFactory.readGuide(HttpUtil.parseXmlString(sw.toString()).getDocumentElement());
    assertEquals("Upper & Lower", nv.getName());
    assertEquals(g, nv.getValue());
  }

  /** Minute bars combined into a larger size (as an import of minute data stores them) keep their prices. */
  @Test
  void minuteBarsCombineIntoFiveMinuteBars() {
    com.melsanex.platform.databean.MWInstrument in = new com.melsanex.platform.databean.MWInstrument("AGG", Enums.InstrumentType.STOCK, null, null);
    com.melsanex.platform.sdk.common.BarSize minute = com.melsanex.platform.sdk.common.BarSize.getBarSize(1);
    // Starts at 10:00 in the instrument's zone, so the six minute bars fill 10:00 to 10:05.
    long t0 = java.time.ZonedDateTime.of(2024, 3, 5, 10, 0, 0, 0, in.resolveTimeZone().toZoneId()).toInstant().toEpochMilli();
    java.util.SortedSet bars = new java.util.TreeSet();
    // Each row is open, high, low, close; the BaseBar constructor below takes them as high, low,
    // open, close.
    float[][] ohlc = { { 10, 12, 9, 11 }, { 11, 15, 10, 14 }, { 14, 14, 8, 9 }, { 9, 10, 9, 10 }, { 10, 11, 10, 11 }, { 11, 13, 11, 12 } };
    for (int i = 0; i < ohlc.length; i++)
      bars.add(new app.bar.BaseBar(minute, t0 + i * 60000L, ohlc[i][1], ohlc[i][2], ohlc[i][0], ohlc[i][3], 100));
    // Asks for one-minute bars to be combined into five-minute bars.
    java.util.List<app.bar.Bar> five = new java.util.ArrayList<>(ComponentFactory.aggregateBars(bars, 1, 5, in.resolveTimeZone(), false, in));
    // Bars 10:00 to 10:04 make the first five-minute bar, and 10:05 alone makes the second.
    assertEquals(2, five.size());
    app.bar.Bar b = five.get(0);
    assertEquals(t0, b.getTime());
    assertEquals(10f, b.getOpenPrice(null, null));
    // The high is the largest of 12, 15, 14, 10 and 11, and the low the smallest of 9, 10, 8, 9
    // and 10.
    assertEquals(15f, b.getHighPrice(null, null));
    assertEquals(8f, b.getLowPrice(null, null));
    // The close is the fifth bar's close, and the volume is five bars of 100.
    assertEquals(11f, b.getClosePrice(null, null));
    assertEquals(500, b.getVolume());
  }
}
