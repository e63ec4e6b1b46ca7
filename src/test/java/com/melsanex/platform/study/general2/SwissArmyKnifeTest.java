/*
 * Runs SwissArmyKnife's filter types over bars built from given midpoints and checks their output.
 * filter builds the bars, selects the filter type through input "input2" and runs the study's
 * lifecycle. It then reads the study's first exported value back for each bar, with NaN where
 * nothing was stored. The test checks that GAUSS passes a flat 100 unchanged and that BS output on
 * a 20-bar sine never strays more than 10 from 100.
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
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The filter of SwissArmyKnife on plain bars with the default period 20. */
class SwissArmyKnifeTest
{
  /** Runs the filter type over bars with the given midpoints and returns its FILT values. */
  static double[] filter(String type, double[] mids)
  {
    // Colors come back black, fonts a 10-point Dialog, and everything else null.
    Defaults d = (Defaults)Proxy.newProxyInstance(Defaults.class.getClassLoader(), new Class[] { Defaults.class },
        (p, m, a) -> m.getReturnType() == Color.class ? Color.BLACK : m.getReturnType() == Font.class ? new Font("Dialog", Font.PLAIN, 10) : null);
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    for (int i = 0; i < mids.length; i++)
      bars.add(new BaseBar(size, i * 60000L, (float)(mids[i] + 1), (float)(mids[i] - 1), (float)mids[i], (float)mids[i], 1));
    DataSeries series = new DataSeriesImpl(bars, size, Enums.BarData.PRICE, null, null);
    DataContext ctx = (DataContext)Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class },
        (p, m, a) -> switch (m.getName()) { case "getDataSeries" -> series; case "getDefaults" -> d; case "isSignalEnabled", "isLoadingData", "isRTH" -> false; case "getCurrentTime" -> 0L; default -> null; });
    SwissArmyKnife sak = new SwissArmyKnife();
    sak.initialize(d);
    sak.setSettings(new Settings());
    sak.getSettings().setInput("input2", type);
    sak.onLoad(d);
    sak.onNewDataSeries(ctx);
    // The FILT key is the descriptor's first exported value, taken as an object instead of named.
    Object filt = sak.getRuntimeDescriptor().getExportedValues().get(0).getKey();
    double[] out = new double[mids.length];
    // Bars without a value read as NaN; the BS check below skips those.
    for (int i = 0; i < mids.length; i++) out[i] = series.getDouble(i, filt, Double.NaN);
    return out;
  }

  @Test
  void filtersFollowASteadyPriceAndStayBounded()
  {
    // a low-pass filter passes a steady price unchanged: the feedback terms are not scaled
    double[] flat = new double[60];
    Arrays.fill(flat, 100);
    assertEquals(100, filter("GAUSS", flat)[59], 1e-9);
    // the band-stop recursion stays stable on a 20-bar cycle around 100
    double[] cycle = new double[120];
    for (int i = 0; i < cycle.length; i++) cycle[i] = 100 + 5 * Math.sin(i * 2 * Math.PI / 20);
    // Input spans 95 to 105, and the tolerance of 10 accepts any value from 90 to 110.
    for (double v : filter("BS", cycle)) if (!Double.isNaN(v)) assertEquals(100, v, 10);
  }
}
