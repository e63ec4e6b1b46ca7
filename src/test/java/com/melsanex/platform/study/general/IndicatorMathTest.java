/*
 * Checks that the ulcer index measures drawdown from the running high as a percent.
 */
package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.bar.BaseBar;
import app.study.DataSeriesImpl;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IndicatorMathTest
{
  @Test
  void ulcerIndexTakesThePercentDrawdown()
  {
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    // Two one-minute bars; the index reads only the values stored under "v".
    for (int i = 0; i < 2; i++) bars.add(new BaseBar(size, i * 60000L, 1));
    DataSeries s = new DataSeriesImpl(bars, size, BarData.PRICE, null, null);
    s.setDouble(0, "v", 10.0);
    // Bar 0 has no drawdown and bar 1 is 10% below 10, so the squares are 0 and 100, with mean 50.
    s.setDouble(1, "v", 9.0);
    // 9 is 10% below the high of 10: sqrt(10^2 / 2)
    assertEquals(Math.sqrt(50), IndicatorMath.ulcerIndex(s, 1, 2, "v"), 1e-9);
  }
}
