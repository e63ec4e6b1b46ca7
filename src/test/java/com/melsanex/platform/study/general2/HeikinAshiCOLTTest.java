/*
 * Checks that HeikinAshiCOLT writes no HACOLT value when the series is too short for its second
 * average. The test builds 40 one-minute bars and wires them through Defaults and DataContext
 * proxies. It picks a 3-bar SMA as the first average, then calls initialize, setSettings, onLoad
 * and onNewDataSeries in that order before reading the last bar.
 */
package com.melsanex.platform.study.general2;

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
import java.awt.Font;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** HeikinAshiCOLT with a short first average and a longer second one. */
class HeikinAshiCOLTTest
{
  @Test
  void secondAverageNotReadyYetLeavesTheValueUnset()
  {
    // Colors come back black and fonts a 10-point plain Dialog; every other defaults call returns
    // null.
    Defaults d = (Defaults)Proxy.newProxyInstance(Defaults.class.getClassLoader(), new Class[] { Defaults.class },
        (p, m, a) -> m.getReturnType() == Color.class ? Color.BLACK : m.getReturnType() == Font.class ? new Font("Dialog", Font.PLAIN, 10) : null);
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    // Highs cycle 102, 103, 104 through i % 3 and closes cycle 100 to 104 through i % 5, with low
    // 98 and open 100; bar 7, for example, has high 103 and close 102.
    for (int i = 0; i < 40; i++) bars.add(new BaseBar(size, i * 60000L, 102 + i % 3, 98, 100, 100 + i % 5, 1));
    DataSeries series = new DataSeriesImpl(bars, size, Enums.BarData.PRICE, null, null);
    // Only the series and the defaults are answered; any other context call returns null.
    DataContext ctx = (DataContext)Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class },
        (p, m, a) -> switch (m.getName()) { case "getDataSeries" -> series; case "getDefaults" -> d; default -> null; });
    HeikinAshiCOLT hacolt = new HeikinAshiCOLT();
    hacolt.initialize(d);
    hacolt.setSettings(new Settings());
    hacolt.getSettings().setMAMethod("method", Enums.MAMethod.SMA);
    hacolt.getSettings().setInteger("period", 3);
    hacolt.onLoad(d);
    // the 60-bar EMA has no value on these 40 bars, so no bar gets a value, and nothing throws
    hacolt.onNewDataSeries(ctx);
    // Bar 39 is the last bar, so a null there means the full calculation never stored a value.
    assertNull(series.getDouble(39, HeikinAshiCOLT.Values.HACOLT));
  }
}
