/*
 * Checks that MultiLevelInd draws exactly one figure for a guide crossing and that a later bar
 * close adds none for the same crossing. The test builds 12 bars and borrows EaseOfMovementTest's
 * defaults and context helpers. It runs the full calculation and counts the figures before and
 * after onBarClose.
 */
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

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** MultiLevelInd on 1-minute bars: each crossing gets one marker. */
class MultiLevelIndTest
{
  @Test
  void barCloseAddsNoSecondMarkerForAPastCrossing()
  {
    BarSize size = BarSize.getBarSize(1);
    List bars = new ArrayList();
    // the open drops by 0.01 at bar 10, so Z = (100 - 99.99) * 10000 = 100 crosses the top guide there
    for (int i = 0; i < 12; i++)
      bars.add(new BaseBar(size, i * 60000L, 101, 99, i < 10 ? 100f : 99.99f, 100, 1));
    DataSeries series = new DataSeriesImpl(bars, size, Enums.BarData.PRICE, null, null);
    Defaults d = EaseOfMovementTest.defaults();
    // The borrowed context reports signals, loading and RTH as false and the time as 0.
    DataContext ctx = EaseOfMovementTest.context(series);
    MultiLevelInd mli = new MultiLevelInd();
    mli.initialize(d);
    mli.setSettings(new Settings());
    mli.onLoad(d);
    mli.onNewDataSeries(ctx);
    // One figure after the full calculation, the crossing at bar 10.
    assertEquals(1, mli.getFigures().size());
    // onBarClose comes after the full calculation; the count must stay at 1, so the crossing
    // already marked gets no second figure.
    mli.onBarClose(ctx);
    assertEquals(1, mli.getFigures().size());
  }
}
