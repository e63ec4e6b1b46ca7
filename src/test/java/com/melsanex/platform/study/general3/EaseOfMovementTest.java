package com.melsanex.platform.study.general3;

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

/** Signals on the forming (last) bar of EaseOfMovement, calculated again on each update. */
class EaseOfMovementTest
{
  static Defaults defaults()
  {
    return (Defaults)Proxy.newProxyInstance(Defaults.class.getClassLoader(), new Class[] { Defaults.class },
        (p, m, a) -> m.getReturnType() == Color.class ? Color.BLACK : m.getReturnType() == Font.class ? new Font("Dialog", Font.PLAIN, 10) : null);
  }

  /** Bars one point high around the midpoints, volume 1,000,000, so the rough EM is the midpoint move. */
  static DataSeries series(double... mids)
  {
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    for (int i = 0; i < mids.length; i++)
      bars.add(new BaseBar(size, i * 60000L, (float)(mids[i] + 0.5), (float)(mids[i] - 0.5), (float)mids[i], (float)mids[i], 1000000));
    ((BaseBar)bars.get(mids.length - 1)).setLocked(false); // the last bar is still forming
    return new DataSeriesImpl(bars, size, Enums.BarData.PRICE, null, null);
  }

  static DataContext context(DataSeries series)
  {
    Defaults d = defaults();
    return (DataContext)Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class },
        (p, m, a) -> switch (m.getName()) { case "getDataSeries" -> series; case "getDefaults" -> d; case "isSignalEnabled", "isLoadingData", "isRTH" -> false; case "getCurrentTime" -> 0L; default -> null; });
  }

  /** The SELL flag of the last bar after the first calculation and after a bar update. */
  static boolean[] sellOnLastBar(double... mids)
  {
    EaseOfMovement eom = new EaseOfMovement();
    eom.initialize(defaults());
    eom.setSettings(new Settings());
    eom.getSettings().setInteger("period", 2);
    eom.getSettings().setMAMethod("method", Enums.MAMethod.SMA);
    eom.onLoad(defaults());
    DataSeries series = series(mids);
    DataContext ctx = context(series);
    int last = mids.length - 1;
    eom.onNewDataSeries(ctx);
    boolean first = series.getBoolean(last, EaseOfMovement.Signals.SELL, false);
    eom.onBarUpdate(ctx);
    return new boolean[] { first, series.getBoolean(last, EaseOfMovement.Signals.SELL, false) };
  }

  @Test
  void formingBarKeepsItsSignalOnUpdate()
  {
    // EM (SMA 2 of the moves 1, 2, 3, 1) is 2.5 then 2.0: above the top guide and falling, so the
    // forming bar sells, and an update with the same data must not take the sell back
    assertArrayEquals(new boolean[] { true, true }, sellOnLastBar(10, 11, 13, 16, 17));
    // a sell at EM 2.0 (bar 4) makes the forming bar's 1.5 too low for another sell, also after an update
    assertArrayEquals(new boolean[] { false, false }, sellOnLastBar(10, 11, 13, 16, 17, 19, 22, 22));
  }
}
