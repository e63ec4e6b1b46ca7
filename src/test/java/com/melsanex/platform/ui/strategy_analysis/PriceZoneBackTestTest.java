package com.melsanex.platform.ui.strategy_analysis;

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
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.strategies.PriceZoneStrategy;
import com.melsanex.platform.ui.component.ProgressPane;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** Price Zone back test with its defaults and generated ticks over 125 stored daily bars of a falling wave (120 + 10 sin(i / 5) - 0.3 i). */
class PriceZoneBackTestTest
{
  static final long DAY = BackTestRunnerTest.DAY, T0 = BackTestRunnerTest.T0 - 60 * DAY;

  @Test
  void onAFallingSeriesItGoesShortAndCovers() throws Exception
  {
    ChartFixture.open();
    MWInstrument in = TestWorkspace.stock("BTPZF");
    SortedSet<Bar> data = new TreeSet<>();
    for (int i = 0; i < 125; i++)
    {
      float c = Math.round((120 + 10 * Math.sin(i / 5.0) - 0.3 * i) * 100) / 100f;
      data.add(new BaseBar(BackTestRunnerTest.DAILY, T0 + i * DAY, c + 2, c - 2, c - 1, c, 1000));
    }
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, in);
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, false);
    c.execute();

    Study strategy = new PriceZoneStrategy();
    strategy.initialize(new ThemeDefaults((ChartTheme)null, (BarTheme)null));
    StrategyAnalysis sa = new StrategyAnalysis("Price Zone");
    sa.setModel(StudyFactory.createStudyConfig(strategy));
    sa.setStrategy(strategy);
    sa.setInstruments(new ArrayList<>(List.of(in)));
    sa.setType(BackTestType.BACKTEST);
    sa.setInitialAccountValue(100000);
    sa.getDataSettings().setBarSize(BackTestRunnerTest.DAILY);
    sa.getDataSettings().setGenerateTicks(true);
    sa.getDataSettings().setStartDate(T0 + 80 * DAY);
    sa.getDataSettings().setEndDate(T0 + 125 * DAY);
    new BackTestRunner(sa).runWithProgress(new ProgressPane());

    List<Execution> e = ((ExecutionReport) sa.getBackTestReports().get(0)).getExecutions();
    // by hand over the 74 bars of history and those played: short at the close of bar 106, covered at the close of bar 120
    assertEquals(List.of("SELL 106 95.31", "BUY 120 74.94"), e.stream().map(x -> x.getAction() + " " + (x.getTime() - T0) / DAY + " " + x.getAvgPrice()).toList());
  }
}
