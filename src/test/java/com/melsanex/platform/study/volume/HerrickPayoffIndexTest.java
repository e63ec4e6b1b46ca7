/*
 * Checks HerrickPayoffIndex's HPIC smoothing on four rising bars with default settings. The test
 * wires the bars through Defaults and DataContext proxies and runs the full calculation. Each
 * stored value moves a tenth of the way from the previous value to the bar's K.
 */
package com.melsanex.platform.study.volume;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.BaseBar;
import app.study.DataSeriesImpl;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.Color;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The Herrick Payoff Index of a few bars. */
class HerrickPayoffIndexTest
{
  @Test
  void indexIsSmoothedFromItsPreviousValue()
  {
    // Colors come back black and every other defaults call returns null.
    Defaults defaults = (Defaults)Proxy.newProxyInstance(Defaults.class.getClassLoader(), new Class[] { Defaults.class },
        (p, m, a) -> m.getReturnType() == Color.class ? Color.BLACK : null);
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    // Median and close rise by 1 on each bar, open 10: K = 1 * 100 * 1000 * (1 + 1/2/10) = 105000
    for (int i = 0; i < 4; i++) bars.add(new BaseBar(size, i * 60000L, 11 + i, 9 + i, 10, 10 + i, 1000));
    DataSeries series = new DataSeriesImpl(bars, size, Enums.BarData.PRICE, null, null);
    // Only the series and the defaults are answered; other context calls return null.
    DataContext ctx = (DataContext)Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class },
        (p, m, a) -> switch (m.getName()) { case "getDataSeries" -> series; case "getDefaults" -> defaults; default -> null; });
    HerrickPayoffIndex study = new HerrickPayoffIndex();
    study.initialize(defaults);
    study.setSettings(new Settings());
    study.onLoad(defaults);
    study.onNewDataSeries(ctx);
    // From 0, a tenth of the way to K on each bar: 10500, then 10500 + (105000 - 10500) / 10
    assertEquals(10500, series.getDouble(2, HerrickPayoffIndex.Values.HPIC, 0.0), 1e-6);
    // 10500 + (105000 - 10500) / 10 = 10500 + 9450 = 19950.
    assertEquals(19950, series.getDouble(3, HerrickPayoffIndex.Values.HPIC, 0.0), 1e-6);
  }
}
