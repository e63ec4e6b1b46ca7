/*
 * Back-tests and optimises a moving-average cross over 80 stored daily bars of one stock, which
 * storeBars writes once before all tests. analysis builds a StrategyAnalysis from start T0 + 30 to
 * end T0 + 80. For OPTIMIZE it adds an exhaustive period range, then runs BackTestRunner, and
 * callers read the reports as soon as it returns. Later tests save and reload analyses, open a
 * saved one in an optimizer tab, and change the edit dialog's tabs. The update helper fires the
 * dialog's update button and polls the FX thread until a report can be read. The instrument and
 * all stored bars are shared by every test.
 */
package com.melsanex.platform.ui.strategy_analysis;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.Bar;
import app.bar.BaseBar;
import app.chart.ui.ChartFixture;
import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import app.license.CurrentLicense;
import app.study.StudyFactory;
import app.study.ThemeDefaults;
import app.ui.FxInstrumentPanel;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.ma.MovingAverageStrategy;
import com.melsanex.platform.ui.component.ProgressPane;
import com.melsanex.platform.ui.console.dock.DockableOptimizerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Back test and optimiser of the EMA 10/20 cross over 80 stored daily bars of a sine wave
 * (100 + 10 sin(2 pi i / 40)): the bars from 30 on are replayed, the 40 before them are history.
 */
class BackTestRunnerTest
{
  static final BarSize DAILY = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  static final long DAY = 86400000L;
  /** A Monday (day 0 was a Thursday), so the start T0 + 30 is a Wednesday: a stock's range starting on a weekend begins on the Monday after it (MarketDataLoader.loadBarsInRange). */
  static final long T0 = ((System.currentTimeMillis() / DAY - 90) / 7 * 7 - 3) * DAY;
  /**
   * Set once in storeBars and used by every analysis.
   */
  static MWInstrument instrument;

  @BeforeAll
  static void storeBars() throws Exception
  {
    ChartFixture.open(); // the program's JavaFX mode
    instrument = TestWorkspace.stock("BTEMA");
    SortedSet<Bar> data = new TreeSet<>();
    for (int i = 0; i < 80; i++)
    {
      // Sine of period 40 rounded to cents: bar 10 is 110.00, bar 20 is 100.00, bar 30 is 90.00.
      float c = Math.round((100 + 10 * Math.sin(2 * Math.PI * i / 40)) * 100) / 100f;
      data.add(new BaseBar(DAILY, T0 + i * DAY, c + 0.5f, c - 0.5f, c, c, 1000));
    }
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, instrument);
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    // END is the time of bar 79, the last one stored.
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, false);
    c.execute();
  }

  private static StrategyAnalysis analysis(BackTestType type) throws Exception
  {
    Study strategy = new MovingAverageStrategy();
    strategy.initialize(new ThemeDefaults((ChartTheme)null, (BarTheme)null));
    StrategyAnalysis sa = new StrategyAnalysis("EMA cross");
    sa.setModel(StudyFactory.createStudyConfig(strategy)); // EMA 10 over EMA 20 of the close
    sa.setStrategy(strategy);
    sa.setInstruments(new ArrayList<>(List.of(instrument)));
    sa.setType(type);
    sa.setInitialAccountValue(100000);
    sa.getDataSettings().setBarSize(DAILY);
    // The end falls one day past the last stored bar, T0 + 79.
    sa.getDataSettings().setStartDate(T0 + 30 * DAY);
    sa.getDataSettings().setEndDate(T0 + 80 * DAY);
    if (type == BackTestType.OPTIMIZE)
    {
      OptimizeSettings os = new OptimizeSettings();
      os.setOptimizer(Optimizer.EXHAUSTIVE);
      // Periods 8, 10 and 12, the three values the optimiser test expects.
      os.setIntValue("period", new SteppedRange(8, 12, 2));
      sa.setOptimizeSettings(os);
    }
    new BackTestRunner(sa).runWithProgress(new ProgressPane());
    return sa;
  }

  @Test
  void emaCrossTradesItsCrossings() throws Exception
  {
    List<ExecutionReport> reports = analysis(BackTestType.BACKTEST).getBackTestReports();
    assertEquals(1, reports.size());
    ExecutionReport r = reports.get(0);
    List<Execution> e = r.getExecutions();
    // One entry and one reversal.
    assertEquals(2, e.size());
    // long at the close of bar 41 (101.56), reversed at the close of bar 61 (98.44)
    assertEquals(T0 + 41 * DAY, e.get(0).getTime());
    // 100 + 10 sin(2 pi 41 / 40) = 100 + 10 sin(pi / 20), about 100 + 1.564, which rounds to
    // 101.56.
    assertEquals(101.56, e.get(0).getAvgPrice(), 0.001);
    assertEquals(T0 + 61 * DAY, e.get(1).getTime());
    // 61 / 40 of a turn is pi / 20 past three half turns, so the sine is about -0.1564 and the
    // close is 98.44.
    assertEquals(98.44, e.get(1).getAvgPrice(), 0.001);
    assertEquals(1, r.getTotalTrades());
    // 98.44 - 101.56 = -3.12, the result of the one closed trade.
    assertEquals(-3.12, r.getNetProfit(), 0.001);
  }

  @Test
  void optimiserReportsEachPeriodBestFirst() throws Exception
  {
    List<ExecutionReport> reports = analysis(BackTestType.OPTIMIZE).getOptimizeReports();
    // Reports must come in best-first order, which here is also ascending period.
    assertEquals(List.of(8, 10, 12), reports.stream().map(r -> r.getParameterMap().get("period")).toList());
    // Profits are rounded to cents before comparing; period 10, the strategy's default, repeats
    // the -3.12 of the plain back test.
    assertEquals(List.of(0.0, -3.12, -4.65), reports.stream().map(r -> Math.round(r.getNetProfit() * 100) / 100.0).toList());
  }

  @Test
  void theOptimiserTriesTheBarInputsPickedInTheStrategyTab() throws Exception
  {
    OptimizeSettings os = new OptimizeSettings();
    List<?> tried = ChartFixture.fx(() -> {
      // The selector starts with CLOSE, and selecting OPEN should add it to the inputs the
      // optimiser tries.
      BarInputSelector s = new BarInputSelector(new InputDescriptor("input", "Input", BarInput.CLOSE), os);
      ((ListView) s.getChildren().get(0)).getSelectionModel().select(BarInput.OPEN);
      // Copied on the FX thread, so the list is read after the selection has taken effect.
      return List.copyOf(os.getInput("input"));
    });
    // Compared as sets, so the order of the inputs does not matter.
    assertEquals(Set.of(BarInput.OPEN, BarInput.CLOSE), Set.copyOf(tried));
  }

  @Test
  void aSavedAnalysisTabLeftOpenAtExitShowsItsReportsAfterARestart() throws Exception
  {
    StrategyAnalysis sa = analysis(BackTestType.BACKTEST);
    sa.setName("DemaRun");
    sa.save();
    StrategyAnalysis.load(); // the restart lists the saved analyses by name only
    // Installed as the current licence with the ULTIMATE edition before the tab is read.
    CurrentLicense licence = new CurrentLicense("TEST-BACK-TEST-TABS-REST-ORED");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    // The layout names the analysis by the name it was saved under.
    var layout = HttpUtil.parseXmlString("<tab><optimizer analysis=\"DemaRun\"/></tab>").getDocumentElement();
    // The first item of the tab's split pane is the reports table.
    TableView reports = ChartFixture.fx(() -> (TableView) ((SplitPane) new DockableOptimizerFactory(null).readItem(layout, null).getNode()).getItems().get(0));
    assertEquals(1, reports.getItems().size());
  }

  @Test
  void aSavedReportIsReadBackWithItsSettingsShownReadably() throws Exception
  {
    StrategyAnalysis sa = analysis(BackTestType.BACKTEST);
    sa.setName("EmaSettings");
    sa.save();
    StrategyAnalysis.load();
    StrategyAnalysis back = StrategyAnalysis.get("EmaSettings");
    // The reports are read from the analysis looked up after the reload, not from sa.
    back.open();
    ExecutionReport r = (ExecutionReport) back.getBackTestReports().get(0);
    assertEquals(((ExecutionReport) sa.getBackTestReports().get(0)).getParameterMap(), r.getParameterMap());
    // The parameter values come first, then the matching names in parentheses and in the same
    // order.
    assertEquals("C,EMA,10,EMA,20 (INPUT,FAST_METHOD,FAST_PERIOD,SLOW_METHOD,SLOW_PERIOD)", r.getParameters());
  }

  @Test
  void theEditDialogsDataSettingsTabShowsItsControls() throws Exception
  {
    StrategyAnalysis sa = analysis(BackTestType.BACKTEST);
    Object controls = ChartFixture.fx(() -> {
      AnalysisEditDialog d = new AnalysisEditDialog(sa);
      d.selectPage("TAB_DATA_SETTINGS");
      // The tab's page holds a DataSettingsPanel, and its own center holds the controls.
      return ((DataSettingsPanel) d.findPage("TAB_DATA_SETTINGS").getCenter()).getCenter();
    });
    assertNotNull(controls);
  }

  /** Fires the Edit dialog's Update & backtest; gives the first report the analysis holds once the dialog has closed. */
  private static Object update(AnalysisEditDialog d, StrategyAnalysis sa) throws Exception
  {
    // Gives null while the dialog reports itself cancelled; otherwise gives the analysis's first
    // report.
    Object shown = ChartFixture.fx(() -> {
      for (Node n : d.getScene().getRoot().lookupAll(".button")) if (n instanceof Button b && "BTN_UPDATE_AND_BACKTEST".equals(b.getText())) b.fire();
      return d.isCancelled() ? null : sa.getBackTestReports().get(0);
    });
    // Polls the FX thread every 20 ms for up to 60 seconds; shown stays null if no report appears
    // in that time.
    for (long until = System.currentTimeMillis() + 60000; shown == null && System.currentTimeMillis() < until; Thread.sleep(20))
      shown = ChartFixture.fx(() -> d.isCancelled() ? null : sa.getBackTestReports().get(0));
    return shown;
  }

  @Test
  void theEditDialogsInstrumentsAndExecutionTabsReachTheAnalysis() throws Exception
  {
    StrategyAnalysis sa = analysis(BackTestType.BACKTEST);
    MWInstrument other = TestWorkspace.stock("BTEMC");
    AnalysisEditDialog d = ChartFixture.fx(() -> {
      AnalysisEditDialog e = new AnalysisEditDialog(sa);
      e.selectPage("TAB_INSTRUMENTS");
      ((FxInstrumentPanel) ((InstrumentsSettingsPanel) e.findPage("TAB_INSTRUMENTS").getCenter()).getCenter()).setItems(List.of(instrument, other));
      e.selectPage("TAB_EXEC_SETTINGS");
      ((Spinner) e.findPage("TAB_EXEC_SETTINGS").getCenter().lookup(".spinner")).getValueFactory().setValue(50000.0);
      return e;
    });
    update(d, sa);
    // Both are read after update returns, once the run that applied them has produced a report.
    assertEquals(List.of(instrument, other), sa.getInstruments());
    assertEquals(50000, sa.getInitialAccountValue(), 0.001);
  }

  @Test
  void theEditDialogClosesWithTheReportOfItsRun() throws Exception
  {
    StrategyAnalysis sa = analysis(BackTestType.BACKTEST);
    AnalysisEditDialog d = ChartFixture.fx(() -> {
      AnalysisEditDialog e = new AnalysisEditDialog(sa);
      DatePicker start = (DatePicker) e.findPage("TAB_DATA_SETTINGS").getCenter().lookup(".date-picker");
      // Moves the start one day later, so only a report from the new run can match it.
      start.setValue(start.getValue().plusDays(1));
      return e;
    });
    ExecutionReport shown = (ExecutionReport) update(d, sa);
    // The report's start time must equal the analysis's start date, which ties the shown report to
    // the updated settings.
    assertEquals(sa.getDataSettings().getStartDate(), shown.getStartTime());
  }
}
