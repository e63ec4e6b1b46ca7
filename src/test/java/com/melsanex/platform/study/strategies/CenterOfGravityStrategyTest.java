/*
 * Back tests CenterOfGravityStrategy end to end. The test inserts 200 daily sine-wave bars into a
 * test-workspace instrument with the INSERT_MARKET_DATA command and configures a StrategyAnalysis
 * over the last 100 days. It runs BackTestRunner and compares each execution's action, quantity
 * and day offset from T0. ChartFixture.open runs first, and the data is in place before the runner
 * starts.
 */
package com.melsanex.platform.study.strategies;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.Bar;
import app.bar.BaseBar;
import app.chart.ui.ChartFixture;
import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import app.study.StudyFactory;
import app.study.ThemeDefaults;

import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.component.ProgressPane;
import com.melsanex.platform.ui.strategy_analysis.BackTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** Centre of Gravity strategy with its defaults (both sides, one lot) back tested over 200 daily bars of a sine wave (100 + 10 sin(2 pi i / 40)). */
class CenterOfGravityStrategyTest
{
  static final BarSize DAILY = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  /**
   * Epoch day 0 is a Thursday, so whole weeks from it land on Thursdays, and stepping 3 days back
   * makes T0 a Monday at midnight UTC at least 300 days ago.
   */
  static final long DAY = 86400000L, T0 = ((System.currentTimeMillis() / DAY - 300) / 7 * 7 - 3) * DAY;

  @Test
  void eachSignalAfterTheFirstReversesThePosition() throws Exception
  {
    ChartFixture.open();
    MWInstrument in = TestWorkspace.stock("BTCOG");
    SortedSet<Bar> data = new TreeSet<>();
    for (int i = 0; i < 200; i++)
    {
      // Closes are rounded to cents; at i = 10, for example, 100 + 10 * sin(pi / 2) gives 110.00,
      // and the cycle repeats every 40 bars.
      float c = Math.round((100 + 10 * Math.sin(2 * Math.PI * i / 40)) * 100) / 100f;
      data.add(new BaseBar(DAILY, T0 + i * DAY, c + 0.5f, c - 0.5f, c, c, 1000));
    }
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, in);
    // The bars create the instrument as imported data up to the last bar's time, with RTH off.
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, false);
    c.execute();
    Study strategy = new CenterOfGravityStrategy();
    // Null chart and bar themes are given to the defaults the strategy is initialized with.
    strategy.initialize(new ThemeDefaults((ChartTheme)null, (BarTheme)null));
    StrategyAnalysis sa = new StrategyAnalysis("Centre of Gravity");
    sa.setModel(StudyFactory.createStudyConfig(strategy));
    sa.setStrategy(strategy);
    sa.setInstruments(new ArrayList<>(List.of(in)));
    sa.setType(BackTestType.BACKTEST);
    sa.setInitialAccountValue(100000);
    sa.getDataSettings().setBarSize(DAILY);
    // The test window covers days 100 to 200, so bars 0 to 99 are only history before it.
    sa.getDataSettings().setStartDate(T0 + 100 * DAY);
    sa.getDataSettings().setEndDate(T0 + 200 * DAY);
    new BackTestRunner(sa).runWithProgress(new ProgressPane());
    // Each execution is shown as action, quantity and whole days from T0; trades come about 20
    // days apart, half a 40-day cycle.
    ExecutionReport r = (ExecutionReport) sa.getBackTestReports().get(0);
    // one lot opens the first side; every later order covers it and opens the other side
    assertEquals(List.of("BUY 1 108", "SELL 2 127", "BUY 2 148", "SELL 2 167", "BUY 2 188"),
        r.getExecutions().stream().map(x -> x.getAction() + " " + x.getQuantity() + " " + (x.getTime() - T0) / DAY).toList());
  }
}
