/*
 * Checks that the reversing MACD study stores, for each bar, the price at which MACD would be zero
 * given the previous bar's two EMAs. Twenty bars are run with short periods, and the test
 * recomputes that price from the EMAs stored on bar 18.
 */
package com.melsanex.platform.study.custom;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.BaseBar;
import app.study.DataSeriesImpl;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.study.Plot;

import java.awt.Color;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Price levels of the reversing MACD. */
class MACDReversingTest
{
  @Test
  void macdEqualsZeroLineHoldsTheZeroMacdPrice()
  {
    // Every Color-returning method answers black and everything else answers null.
    Defaults defaults = (Defaults)Proxy.newProxyInstance(Defaults.class.getClassLoader(), new Class[] { Defaults.class },
        (p, m, a) -> m.getReturnType() == Color.class ? Color.BLACK : null);
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    // Each bar adds i mod 3 times i to the base prices 101, 99, 100 and 100: bar 4 adds 4, bar 5
    // adds 10, and bars 0, 3, 6 and so on add nothing.
    for (int i = 0; i < 20; i++) bars.add(new BaseBar(size, i * 60000L, 101 + i % 3 * i, 99 + i % 3 * i, 100 + i % 3 * i, 100 + i % 3 * i, 100));
    DataSeries series = new DataSeriesImpl(bars, size, Enums.BarData.PRICE, null, null);
    DataContext ctx = (DataContext)Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class },
        (p, m, a) -> switch (m.getName()) { case "getDataSeries" -> series; case "getDefaults" -> defaults; default -> null; });
    MACDReversing study = new MACDReversing();
    study.initialize(defaults);
    study.setSettings(new Settings());
    // Periods 2 and 4 give EMA factors 2 / (2 + 1) = 2/3 and 2 / (4 + 1) = 2/5.
    study.getSettings().setInteger("period", 2);
    study.getSettings().setInteger("period2", 4);
    study.getSettings().setInteger("period3", 2);
    study.onLoad(defaults);
    study.onNewDataSeries(ctx);
    // the MACD-equals-zero line ("line", "ind") draws, with EMA factors 2/3 and 2/5, the price p with
    // (2/3 - 2/5) p + (1/3) ema1' - (3/5) ema2' = 0
    Plot plot = study.getRuntimeDescriptor().getPricePlot();
    // Finds the path key drawn as "line"; get throws if no path uses it.
    Object zero = plot.getPaths().entrySet().stream().filter(e -> e.getValue().equals("line")).findFirst().get().getKey();
    assertEquals("ind", plot.getIndicators().get(zero));
    double e1 = series.getDouble(18, MACDReversing.Values.EMA1, 0.0), e2 = series.getDouble(18, MACDReversing.Values.EMA2, 0.0);
    // Solving the equation above for p gives (0.6 e2 − e1 / 3) / (2/3 − 0.4), with bar 18's EMAs
    // giving bar 19's level.
    assertEquals((0.6 * e2 - e1 / 3) / (2.0 / 3 - 0.4), series.getDouble(19, zero, 0.0), 1e-6);
  }
}
