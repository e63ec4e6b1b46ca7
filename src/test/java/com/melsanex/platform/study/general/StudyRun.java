/*
 * Runs a study through its lifecycle over one-minute bars built from the given closes and returns
 * the series it writes to. A Defaults proxy answers black for every Color and null for anything
 * else. The study is initialized, given a fresh Settings, and has the name/value pairs written
 * into it. Only then do onLoad and onNewDataSeries run against a DataContext proxy that serves the
 * series, so the settings are in place when the study loads.
 */
package com.melsanex.platform.study.general;

import app.bar.BaseBar;
import app.study.DataSeriesImpl;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.study.Study;

import java.awt.Color;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Runs a study with its default settings (and the given integer settings) over bars with the given closes. */
final class StudyRun
{
  /**
   * intSettings alternates names and Integer values, as in "period", 10, "period2", 1; an odd
   * length throws ArrayIndexOutOfBoundsException and a non-Integer value throws
   * ClassCastException.
   */
  static DataSeries run(Study study, double[] closes, Object... intSettings)
  {
    Defaults defaults = (Defaults)Proxy.newProxyInstance(Defaults.class.getClassLoader(), new Class[] { Defaults.class },
        (p, m, a) -> m.getReturnType() == Color.class ? Color.BLACK : null);
    study.initialize(defaults);
    Settings settings = new Settings();
    study.setSettings(settings);
    for (int i = 0; i < intSettings.length; i += 2) settings.setInteger((String)intSettings[i], (Integer)intSettings[i + 1]);
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    // Arguments run high, low, open, close, volume, so a close of 5 gives high 6, low 4, open and
    // close 5, volume 100, at time i minutes.
    for (int i = 0; i < closes.length; i++) bars.add(new BaseBar(size, i * 60000L, (float)closes[i] + 1, (float)closes[i] - 1, (float)closes[i], (float)closes[i], 100));
    DataSeries series = new DataSeriesImpl(bars, size, BarData.PRICE, null, null);
    // Signals report enabled, loading and RTH report false, and any other context call returns
    // null.
    DataContext ctx = (DataContext)Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class }, (p, m, a) -> switch (m.getName())
    {
      case "getDataSeries" -> series;
      case "getDefaults" -> defaults;
      case "isSignalEnabled" -> true;
      case "isLoadingData", "isRTH" -> false;
      default -> null;
    });
    study.onLoad(defaults);
    study.onNewDataSeries(ctx);
    return series;
  }
}
