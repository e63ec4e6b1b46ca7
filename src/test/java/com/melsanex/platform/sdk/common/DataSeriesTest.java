package com.melsanex.platform.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.bar.BaseBar;
import app.study.DataSeriesImpl;

import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.MAMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Series arithmetic and moving averages over stored values 1..10 at bar indexes 0..9. */
class DataSeriesTest {

  private static DataSeries series() {
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    for (int i = 0; i < 10; i++) bars.add(new BaseBar(size, i * 60000L, i + 2, i, i + 1, i + 1, i + 1));
    DataSeries s = new DataSeriesImpl(bars, size, BarData.PRICE, null, null);
    for (int i = 0; i < 10; i++) s.setDouble(i, "v", (double)(i + 1));
    return s;
  }

  @Test
  void sumsAndExtremes() {
    DataSeries s = series();
    assertEquals(27.0, s.sum(9, 3, "v"));
    assertEquals(10.0, s.highest(9, 3, "v"));
    assertEquals(8.0, s.lowest(9, 3, "v"));
    assertEquals(5.0, s.getDouble(4, "v", 0));
    assertEquals(-1.0, s.getDouble(4, "none", -1));
  }

  @Test
  void realHighIsTheTradeHighOfABarWithoutQuotes() {
    // bar 4 has high 6, low 4, open 5 and close 5
    assertEquals(6f, series().getRealHigh(4));
  }

  @Test
  void movingAverages() {
    DataSeries s = series();
    assertNull(s.sma(2, 3, "v"));
    assertEquals(9.0, s.ma(MAMethod.SMA, 9, 3, "v"), 1e-9);
    assertEquals(56 / 6.0, s.ma(MAMethod.WMA, 9, 3, "v"), 1e-9);
    // EMA seeds with the SMA of the first 3 values at index 2 (1,2,3) and then halves the distance (period 3) each bar
    assertEquals(9.0, s.ma(MAMethod.EMA, 9, 3, "v"), 1e-9);
    double smma = 2;
    for (int i = 3; i <= 9; i++) smma = (smma * 2 + (i + 1)) / 3;
    assertEquals(smma, s.ma(MAMethod.SMMA, 9, 3, "v"), 1e-9);
    // the modified EMA smooths by 1/period as well, from the same seed
    assertEquals(smma, s.ma(MAMethod.MEMA, 9, 3, "v"), 1e-9);
    // volumes are 1..10, so the weights favour the newest values
    assertEquals(245 / 27.0, s.ma(MAMethod.VWMA, 9, 3, "v"), 1e-9);
  }

  @Test
  void endTimeBeforeFirstBar() {
    DataSeries s = series();
    // the bar before the first ends where the first starts, one bar earlier each step back
    assertEquals(0L, s.getEndTime(-1));
    assertEquals(-60000L, s.getEndTime(-2));
  }
}
