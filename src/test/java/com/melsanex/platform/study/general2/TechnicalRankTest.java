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

/** The PPO histogram inside TechnicalRank with the default periods. */
class TechnicalRankTest
{
  @Test
  void ppoHistogramIsZeroWhenThePpoIsSteady()
  {
    Defaults d = (Defaults)Proxy.newProxyInstance(Defaults.class.getClassLoader(), new Class[] { Defaults.class },
        (p, m, a) -> m.getReturnType() == Color.class ? Color.BLACK : m.getReturnType() == Font.class ? new Font("Dialog", Font.PLAIN, 10) : null);
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    // a close growing 1% a bar keeps the 12/26 EMAs in a fixed ratio, so the PPO settles to a constant
    for (int i = 0; i < 300; i++)
    {
      float c = (float)(100 * Math.pow(1.01, i));
      bars.add(new BaseBar(size, i * 60000L, c, c, c, c, 1));
    }
    DataSeries series = new DataSeriesImpl(bars, size, Enums.BarData.PRICE, null, null);
    DataContext ctx = (DataContext)Proxy.newProxyInstance(DataContext.class.getClassLoader(), new Class[] { DataContext.class },
        (p, m, a) -> switch (m.getName()) { case "getDataSeries" -> series; case "getDefaults" -> d; default -> null; });
    TechnicalRank tr = new TechnicalRank();
    tr.initialize(d);
    tr.setSettings(new Settings());
    tr.onLoad(d);
    tr.onNewDataSeries(ctx);
    // the signal line is the 9-bar EMA of that PPO, so the histogram (PPO - signal) goes to 0
    assertEquals(0, series.getDouble(299, TechnicalRank.Values.PPO_HIST, Double.NaN), 1e-4);
  }
}
