/*
 * Stores 125 made-up daily bars for one test stock through the INSERT_MARKET_DATA command, then
 * runs PriceZoneStrategy through BackTestRunner as a single back test and as an exhaustive
 * optimisation. storeBars must run before run, which reads the shared static instrument.
 * executions turns each report into comparable lines of action, bar number and price. The
 * optimiser test checks that each optimisation row gives the same fills and profit as a plain back
 * test run with that row's PERIOD2.
 */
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
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.strategies.PriceZoneStrategy;
import com.melsanex.platform.ui.component.ProgressPane;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Price Zone back test with its defaults and generated ticks over 125 stored daily bars of a falling wave (120 + 10 sin(i / 5) - 0.3 i). */
class PriceZoneBackTestTest
{
  /**
   * Bars start 60 days before BackTestRunnerTest.T0, and bar i lies at T0 + i * DAY, so bar
   * numbers in the expected fills count from here.
   */
  static final long DAY = BackTestRunnerTest.DAY, T0 = BackTestRunnerTest.T0 - 60 * DAY;

  static MWInstrument in;

  @BeforeAll
  static void storeBars() throws Exception
  {
    ChartFixture.open();
    in = TestWorkspace.stock("BTPZF");
    // The TreeSet keeps the bars sorted, so data.last() below is the latest bar.
    SortedSet<Bar> data = new TreeSet<>();
    for (int i = 0; i < 125; i++)
    {
      // The close is rounded to cents. For i = 10: 120 + 10 sin(2) - 3 = 126.09297, stored as
      // 126.09.
      float c = Math.round((120 + 10 * Math.sin(i / 5.0) - 0.3 * i) * 100) / 100f;
      // Every bar uses the same fixed offsets around its close c and a constant last argument, so
      // only the close varies from bar to bar.
      data.add(new BaseBar(BackTestRunnerTest.DAILY, T0 + i * DAY, c + 2, c - 2, c - 1, c, 1000));
    }
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, in);
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    // END is the time of the latest bar, taken from the sorted set.
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, false);
    c.execute();
  }

  /** Runs the analysis of the given type with MA_PERIOD (PERIOD2) as given, over MA_PERIOD 40 to 60 step 10 when optimising. */
  static StrategyAnalysis run(BackTestType type, int maPeriod) throws Exception
  {
    Study strategy = new PriceZoneStrategy();
    strategy.initialize(new ThemeDefaults((ChartTheme)null, (BarTheme)null));
    StrategyAnalysis sa = new StrategyAnalysis("Price Zone");
    sa.setModel(StudyFactory.createStudyConfig(strategy));
    sa.getModel().getSettings().setInteger("PERIOD2", maPeriod);
    sa.setStrategy(strategy);
    sa.setInstruments(new ArrayList<>(List.of(in)));
    sa.setType(type);
    sa.setInitialAccountValue(100000);
    sa.getDataSettings().setBarSize(BackTestRunnerTest.DAILY);
    sa.getDataSettings().setGenerateTicks(true);
    // The played window starts at bar 80 and ends at T0 + 125 days, one day past the last stored
    // bar, number 124.
    sa.getDataSettings().setStartDate(T0 + 80 * DAY);
    sa.getDataSettings().setEndDate(T0 + 125 * DAY);
    OptimizeSettings os = new OptimizeSettings();
    os.setOptimizer(Optimizer.EXHAUSTIVE);
    // 40 to 60 in steps of 10 gives 40, 50 and 60, the three optimiser rows the second test
    // expects.
    os.setIntValue("PERIOD2", new SteppedRange(40, 60, 10));
    sa.setOptimizeSettings(os);
    new BackTestRunner(sa).runWithProgress(new ProgressPane());
    return sa;
  }

  static List<String> executions(ExecutionReport r)
  {
    // Each fill becomes "ACTION bar price", the bar counted in whole days from T0; a fill at T0 +
    // 106 days gives "SELL 106 95.31".
    return r.getExecutions().stream().map(x -> x.getAction() + " " + (x.getTime() - T0) / DAY + " " + x.getAvgPrice()).toList();
  }

  @Test
  void onAFallingSeriesItGoesShortAndCovers() throws Exception
  {
    // A BACKTEST run yields one report, read at index 0.
    ExecutionReport r = (ExecutionReport) run(BackTestType.BACKTEST, 60).getBackTestReports().get(0);
    // by hand over the 74 bars of history and those played: short at the close of bar 106, covered at the close of bar 120
    assertEquals(List.of("SELL 106 95.31", "BUY 120 74.94"), executions(r));
  }

  @Test
  void eachOptimiserRowEqualsTheBackTestOfItsSettings() throws Exception
  {
    // the base settings 14/40 load 54 bars of history; the rows for MA_PERIOD 50 and 60 need 64 and 74
    List<ExecutionReport> rows = run(BackTestType.OPTIMIZE, 40).getOptimizeReports();
    assertEquals(3, rows.size());
    for (ExecutionReport row : rows)
    {
      // Each row is re-run as a plain back test with the PERIOD2 value stored in that row's
      // parameter map.
      ExecutionReport test = (ExecutionReport) run(BackTestType.BACKTEST, (Integer) row.getParameterMap().get("PERIOD2")).getBackTestReports().get(0);
      assertEquals(executions(test), executions(row));
      // Profits are compared within 0.001 because they are doubles.
      assertEquals(test.getNetProfit(), row.getNetProfit(), 0.001);
    }
  }
}
