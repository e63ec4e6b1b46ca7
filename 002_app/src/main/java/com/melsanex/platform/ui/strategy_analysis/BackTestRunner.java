/*
 * Runs a strategy over historical bars for each selected instrument in one of three modes: a plain
 * back test, a parameter optimization, or a walk forward that alternates optimization spans with
 * test windows that follow them. A run entry point flattens the instruments, sizes the progress
 * total, then calls runInstrument for each instrument. That method loads the data once into a
 * BarDataManager and hands it, with a cloned study, to runTest for each time span and parameter
 * set tested. Optimization either enumerates every combination of the OptimizeSettings entries or
 * runs a genetic search over them. The shared cancelled flag and activeLoader let a cancel request
 * stop the loops and interrupt loading. Reports collect in three lists that reach the
 * StrategyAnalysis only when the run was not cancelled.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Enums.Optimizer;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.component.ProgressPane;
import app.api.ImageCache;
import app.chart.BarDataManager;
import app.drawing2.StudyModel;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.study.DataSeriesImpl;
import app.study.ThemeDefaults;
import app.study.TickerInstrument;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Runs strategy back tests, optimization and walk forwards
 */
public final class BackTestRunner {
  /**
   * Reports gathered during a run, one list per kind. Each run entry point clears them first and
   * passes them on only if the run finished without cancellation. A walk forward fills both
   * optimizeReports, with the best result of each window, and walkForwardReports.
   */
  private List backTestReports = new ArrayList();
  private List optimizeReports = new ArrayList();
  private List walkForwardReports = new ArrayList();
  private StrategyAnalysis strategyAnalysis;

  /**
   * Set by the cancel handlers and setCancelled, and polled between steps by the loops here. Once
   * it is true, the optimizers return null, runTest returns null and the instrument loop stops.
   */
  boolean cancelled = false;
  /**
   * Loader most recently put to work, kept so a cancel can interrupt it; runInstrument sets it
   * before loading and runTest sets it before replaying.
   */
  BarDataManager activeLoader = null;

  public BackTestRunner(StrategyAnalysis strategyAnalysis) {
    this.strategyAnalysis = strategyAnalysis;
  }

  public final boolean isCancelled() { return cancelled; }
  final void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

  /**
   * Runs synchronously on the caller's thread and reports into the supplied ProgressPane, whose
   * cancel handler sets the flag and interrupts the active loader.
   */
  public final void runWithProgress(ProgressPane progress) {
    backTestReports.clear();
    optimizeReports.clear();
    walkForwardReports.clear();
    List instruments = getInstrumentList();

    // This set-up clone only supplies the label for the back test heading; each instrument gets a
    // fresh clone in runInstrument.
    Study study = strategyAnalysis.getStrategy().clone();
    study.initialize(new ThemeDefaults((ChartTheme)null, (BarTheme)null));
    study.setSettings(strategyAnalysis.getModel().getSettings());

    int total = 0;
    String heading = "";
    if (strategyAnalysis.getType() == BackTestType.BACKTEST) {
      heading = Messages.getString("TITLE_BACKTESTING", study.getLabel());
      // Two units per instrument, one for loading its data and one for its single back test, so
      // three instruments give a total of 6.
      total += instruments.size()<<1;
    }
    else if (strategyAnalysis.getType() == BackTestType.OPTIMIZE) {
      String name = strategyAnalysis.getName();
      if (CommonUtils.isEmpty(name))
        name = strategyAnalysis.getModel().getStudyInfo().getName();
      heading = Messages.getString("TITLE_OPTIMIZING", name);
      OptimizeSettings os = strategyAnalysis.getOptimizeSettings();
      // One unit per instrument for loading plus one per tested combination. With 2 instruments
      // and a grid of 5 by 4 values, exhaustive search gives 2 + 2*20 = 42.
      int combinations = countCombinations(os.getAllEntries());
      if (os.getOptimizer() == Optimizer.EXHAUSTIVE)
        total += instruments.size() + (instruments.size()*combinations);
      else {
        // A genetic search falls back to exhaustive search when the grid is no larger than
        // population times generations, so the smaller of the two counts is used. Population 20
        // over 10 generations against a 500-value grid counts 200 tests per instrument.
        int ncombinations = os.getPopulationSize()*os.getGenerations();
        if (combinations < ncombinations) ncombinations = combinations;
        total += instruments.size() + (instruments.size()*ncombinations);
      }
    }
    else if (strategyAnalysis.getType() == BackTestType.WALKFORWARD) {
      String name = strategyAnalysis.getName();
      if (CommonUtils.isEmpty(name))
        name = strategyAnalysis.getModel().getStudyInfo().getName();
      heading = Messages.getString("TITLE_WALKING_FORWARD", name);
      DataSettings dataSettings = strategyAnalysis.getDataSettings();
      OptimizeSettings os = strategyAnalysis.getOptimizeSettings();
      // Counts windows the way runInstrument steps them: the first test window starts where the
      // optimization period ends, and each later one is a walk period further on, counted while it
      // ends on or before the end date. With 60 optimize days, 20 walk days and 120 days of data,
      // windows end at days 80, 100 and 120, so nWindows is 3.
      long endTime = dataSettings.getEndDate(), startTime = dataSettings.getStartDate();
      long optimizeEnd = startTime + (dataSettings.getOptimizePeriod()*CommonUtils.MILLIS_PER_DAY);
      long walkEnd = optimizeEnd + (dataSettings.getWalkForwardPeriod()*CommonUtils.MILLIS_PER_DAY);
      int nWindows = 0;
      while (walkEnd <= endTime) {
        nWindows++;
        walkEnd += dataSettings.getWalkForwardPeriod()*CommonUtils.MILLIS_PER_DAY;
      }

      // Every window runs a full optimization, so the test count is multiplied by the number of
      // windows.
      int combinations = countCombinations(os.getAllEntries());
      if (os.getOptimizer() == Optimizer.EXHAUSTIVE)
        total += instruments.size()*(combinations*nWindows);
      else {
        int ncombinations = os.getPopulationSize()*os.getGenerations();
        if (combinations < ncombinations) ncombinations = combinations;
        total += instruments.size()*(ncombinations*nWindows);
      }
      // One more unit per instrument for its data load, and one per window for its walk test.
      total += instruments.size() + (instruments.size()*nWindows);
    }

    // The cancel handler flags the run and interrupts the loader currently working, so the loops
    // stop at their next check.
    progress.setTotal(total);
    progress.setCancelHandler(e -> {
      progress.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_CANCELLING"), 1);
      cancelled = true;
      if (activeLoader != null) {
        activeLoader.interrupt();
      }
    });
    progress.setHeading(heading);
    // Reset after the handler is installed so that a flag left by an earlier cancelled run does
    // not stop this one.
    cancelled = false;

    // Instruments run one after another; a cancellation stops the loop before the next instrument
    // starts.
    for (Iterator i1 = instruments.iterator();i1.hasNext() && !cancelled;) {
      MWInstrument instrument = (MWInstrument) i1.next();
      runInstrument(instrument, progress);
    }

    // A cancelled run leaves the reports held by the StrategyAnalysis untouched.
    if (!cancelled) {
      strategyAnalysis.setBackTestReports(backTestReports);
      strategyAnalysis.setOptimizeReports(optimizeReports);
      strategyAnalysis.setWalkForwardReports(walkForwardReports);
    }
  }

  /**
   * Sizes the progress total the same way as runWithProgress, but runs the instruments on a task
   * submitted to Context while a ProgressDialog is shown. The task hides and disposes the dialog
   * on the Swing event thread when it ends, whether or not the run was cancelled.
   */
  public final void runInWindow(Window parent) throws MWException {
    backTestReports.clear();
    optimizeReports.clear();
    walkForwardReports.clear();
    List instruments = getInstrumentList();

    Study study = strategyAnalysis.getStrategy().clone();
    study.initialize(new ThemeDefaults((ChartTheme)null, (BarTheme)null));
    study.setSettings(strategyAnalysis.getModel().getSettings());

    int total = 0;
    String heading = "";
    if (strategyAnalysis.getType() == BackTestType.BACKTEST) {
      heading = Messages.getString("TITLE_BACKTESTING", study.getLabel());
      total += instruments.size()<<1;
    }
    else if (strategyAnalysis.getType() == BackTestType.OPTIMIZE) {
      String name = strategyAnalysis.getName();
      if (CommonUtils.isEmpty(name))
        name = strategyAnalysis.getModel().getStudyInfo().getName();
      heading = Messages.getString("TITLE_OPTIMIZING", name);
      OptimizeSettings os = strategyAnalysis.getOptimizeSettings();
      int combinations = countCombinations(os.getAllEntries());
      if (os.getOptimizer() == Optimizer.EXHAUSTIVE)
        total += instruments.size() + (instruments.size()*combinations);
      else {
        int ncombinations = os.getPopulationSize()*os.getGenerations();
        if (combinations < ncombinations) ncombinations = combinations;
        total += instruments.size() + (instruments.size()*ncombinations);
      }
    }
    else if (strategyAnalysis.getType() == BackTestType.WALKFORWARD) {
      String name = strategyAnalysis.getName();
      if (CommonUtils.isEmpty(name))
        name = strategyAnalysis.getModel().getStudyInfo().getName();
      heading = Messages.getString("TITLE_WALKING_FORWARD", name);
      DataSettings dataSettings = strategyAnalysis.getDataSettings();
      OptimizeSettings os = strategyAnalysis.getOptimizeSettings();
      long endTime = dataSettings.getEndDate(), startTime = dataSettings.getStartDate();
      long optimizeEnd = startTime + (dataSettings.getOptimizePeriod()*CommonUtils.MILLIS_PER_DAY);
      long walkEnd = optimizeEnd + (dataSettings.getWalkForwardPeriod()*CommonUtils.MILLIS_PER_DAY);
      int nWindows = 0;
      while (walkEnd <= endTime) {
        nWindows++;
        walkEnd += dataSettings.getWalkForwardPeriod()*CommonUtils.MILLIS_PER_DAY;
      }

      int combinations = countCombinations(os.getAllEntries());
      if (os.getOptimizer() == Optimizer.EXHAUSTIVE)
        total += instruments.size()*(combinations*nWindows);
      else {
        int ncombinations = os.getPopulationSize()*os.getGenerations();
        if (combinations < ncombinations) ncombinations = combinations;
        total += instruments.size()*(ncombinations*nWindows);
      }
      total += instruments.size() + (instruments.size()*nWindows);
    }

    final ProgressDialog progress = new ProgressDialog(parent, total, 475, true);
    progress.setCancelListener(new CancelBacktestAction(this, progress));
    progress.setTitle(heading);
    progress.setIconImage(ImageCache.loadBufferedImage("images/icons/action/strategy_optimizer.png"));
    cancelled = false;
    UiUtil.centerOnWindow(parent, progress);

    Runnable runnable = () -> {
      for (Iterator i1 = instruments.iterator();i1.hasNext() && !cancelled;) {
        MWInstrument instrument = (MWInstrument) i1.next();
        runInstrument(instrument, progress);
      }
      if (!cancelled) {
        strategyAnalysis.setBackTestReports(backTestReports);
        strategyAnalysis.setOptimizeReports(optimizeReports);
        strategyAnalysis.setWalkForwardReports(walkForwardReports);
      }
      SwingUtilities.invokeLater(() -> {
        progress.setVisible(false);
        progress.dispose();
      });
    };

    // The task is submitted before the dialog is made visible; closing the dialog is left to the
    // invokeLater call at the end of the task.
    Context.submitTask(runnable::run);
    progress.setVisible(true);
  }

  /**
   * Loads the bars for one instrument once, then runs the mode chosen in the StrategyAnalysis
   * against that loader: a single back test, one optimization, or the walk forward windows. The
   * finally block closes the loader on every path, early returns on cancellation included. An
   * exception is printed and abandons the instrument, keeping any reports it had already added.
   */
  private void runInstrument(MWInstrument instrument, TradingListener listener) {
    if (instrument == null) return;
    DataSettings dataSettings = strategyAnalysis.getDataSettings();
    BarSize barSize = dataSettings.getBarSize();
    // An instrument with no intraday data cannot supply intraday bars, so it is skipped with a
    // report of 2 to the listener and no data is loaded.
    if (!instrument.hasIntradayData() && barSize.isIntraday()) {
      listener.balanceChanged(2);
      return;
    }
    // Each instrument gets its own clone of the strategy, set up from the model settings and
    // loaded, so the history before the start holds the bars it needs.
    Study study = strategyAnalysis.getStrategy().clone();
    ThemeDefaults defaults = new ThemeDefaults((ChartTheme)null, (BarTheme)null);
    study.initialize(defaults);
    study.setSettings(strategyAnalysis.getModel().getSettings());
    study.onLoad(defaults);
    listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_LOADING_DATA", instrument.getSymbolDisplay()), 0);

    // Tick and bar delays of zero keep the replay of history from being paced.
    ReplaySettings replaySettings = new ReplaySettings();
    replaySettings.setGenerateTicks(dataSettings.isGenerateTicks());
    replaySettings.setSourceData(dataSettings.getSourceData());
    replaySettings.setTickDelay(0);
    replaySettings.setBarDelay(0);
    final BarDataManager loader = new BarDataManager(instrument);
    // Published before loading starts so that the cancel handler can interrupt this load.
    activeLoader = loader;

    try {
      loader.setBarSize(barSize);
      loader.setBarData(dataSettings.getBarData());
      loader.setBarType(BarType.CANDLESTICK);
      // The loader's flag is handed on as the RTH flag of the data request (InstrumentHome.getData).
      loader.setExtendedHours(dataSettings.isRTHData());
      loader.setReplaySettings(replaySettings);
      loader.subscribeTicker(false);
      if (cancelled) return;

      StudyModel model = strategyAnalysis.getModel();
      // The loader gets an interval for every bar size the strategy asks for, plus the model's own
      // bar size. The list is copied before the addition, so the list returned by the study is not
      // modified.
      List bsizes = study.getBarSizes();
      if (bsizes == null)
        bsizes = new ArrayList();

      // include the bar size of the model
      if (model.getBarSize() != null && !bsizes.contains(model.getBarSize())) {
        bsizes = new ArrayList(bsizes);
        bsizes.add(model.getBarSize());
      }

      for (Iterator i1 = bsizes.iterator(); i1.hasNext();) {
        BarSize bs = (BarSize)i1.next();
        if (bs == null) continue;
        loader.addInterval(bs.getIntervalMinutes());
      }

      // allow for secondary instruments used by strategy
      List insts = study.getInstruments();
      // Secondary instruments used by the strategy go into the same loader, so their bars load
      // alongside those of the main instrument.
      if (!CommonUtils.isEmpty(insts)) {
        for (Iterator i1 = insts.iterator(); i1.hasNext();) {
          Instrument inst = (Instrument)i1.next();
          if (inst == null) continue;
          loader.addInstrument(MWInstrument.get(inst));
        }
      }

      // One load covers the whole date range plus the study's minimum bar count; runTest then
      // calls loadCachedRange for each span it tests.
      loader.resetAndLoad(dataSettings.getStartDate(), dataSettings.getEndDate(), study.getMinBars());
      // A cancel during subscription or loading ends the instrument here, and the finally block
      // still closes the loader.
      if (cancelled) return;

      // Closes the loading step for this instrument. Calls with 0 and 1 bracket each of the steps
      // the progress total was sized for.
      listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_LOADING_DATA", instrument.getSymbolDisplay()), 1);
      if (strategyAnalysis.getType() == BackTestType.BACKTEST) {
        listener.priceChangedFor(Messages.getString("PROGRESS_BACKTESTING_INSTRUMENT", instrument.getSymbolDisplay()), 0);
        // The report is added only if runTest returned a context, which it does unless the run was
        // cancelled.
        OrderContext ctx = runTest(loader, dataSettings, study, model, dataSettings.getStartDate(), dataSettings.getEndDate());
        if (ctx != null)
          backTestReports.add(new ExecutionReport(strategyAnalysis, BackTestType.BACKTEST, loader.getInstrument(),
            strategyAnalysis.getInitialAccountValue(), dataSettings.getStartDate(),
            dataSettings.getEndDate(), study, ctx.getExecutions()));
        listener.priceChangedFor(Messages.getString("PROGRESS_BACKTESTING_INSTRUMENT", loader.getInstrument().getSymbolDisplay()), 1);
      }
      else if (strategyAnalysis.getType() == BackTestType.OPTIMIZE) {
        List optRes;
        Optimizer optimizer = strategyAnalysis.getOptimizeSettings().getOptimizer();
        // Only GENETIC selects the genetic search; any other optimizer runs the exhaustive grid.
        if (optimizer == Optimizer.GENETIC)
          optRes = runGeneticOptimization(listener, loader, study, model, dataSettings.getStartDate(), dataSettings.getEndDate());
        else
          optRes = runExhaustiveOptimization(listener, loader, study, model, dataSettings.getStartDate(), dataSettings.getEndDate());

        // Null here means the optimization was cancelled.
        if (optRes != null)
          optimizeReports.addAll(optRes);
      }
      else {
        int walkForwardPeroid = dataSettings.getWalkForwardPeriod();
        int optimizeDays = dataSettings.getOptimizePeriod();
        boolean anchorStart = dataSettings.isAnchorOptimizePeriod();
        Optimizer opt = strategyAnalysis.getOptimizeSettings().getOptimizer();
        long endTime = dataSettings.getEndDate(), startTime = dataSettings.getStartDate();
        // Each window optimizes on [optimizeStart, optimizeEnd], then tests on [walkStart,
        // walkEnd], which begins where the optimization span ends. With 60 optimize days and 20
        // walk days, the spans are optimize 0–60 then walk 60–80, optimize 20–80 then walk 80–100,
        // and so on. With anchorStart, the optimize start stays at day 0, so the spans become
        // 0–80, 0–100.
        long optimizeStart = startTime, optimizeEnd = startTime + (optimizeDays*CommonUtils.MILLIS_PER_DAY);
        long walkStart = optimizeEnd, walkEnd = optimizeEnd + (walkForwardPeroid*CommonUtils.MILLIS_PER_DAY);
        // If even the first walk window ends past the end date, no window fits and the instrument
        // produces no reports; the warning only logs the two dates.
        if (walkEnd > endTime) {
          CommonUtils.AppLogger.warning("StrategyBackTester::doBackTest() walkEnd (" +
              CommonUtils.formatDate(walkEnd) + ") > end time (" + CommonUtils.formatDateTime(endTime) + ")");
          return;
        }
        while (walkEnd <= endTime) {
          if (cancelled) return;
          List res;
          if (opt == Optimizer.GENETIC)
            res = runGeneticOptimization(listener, loader, study, model, optimizeStart, optimizeEnd);
          else
            res = runExhaustiveOptimization(listener, loader, study, model, optimizeStart, optimizeEnd);
          if (cancelled) return;
          if (!CommonUtils.isEmpty(res)) {
            // Optimization results come back sorted and trimmed, so the first report is taken as
            // this window's best and kept among the optimize reports.
            ExecutionReport optRep = (ExecutionReport)res.get(0);
            optimizeReports.add(optRep);
            // The optimizers leave the model holding whichever combination they tested last.
            // Copying the best report's parameters onto the model settings, matched by value type,
            // makes the walk test below run with the winning values. Values of any other type are
            // not copied.
            Map map = optRep.getParameterMap();
            for (Iterator i2 = map.keySet().iterator(); i2.hasNext();) {
              String name = (String)i2.next();
              Object object = map.get(name);
              if (object instanceof Double)
                model.getSettings().setDouble(name, (Double)object);
              else if (object instanceof Integer)
                model.getSettings().setInteger(name, (Integer)object);
              else if (object instanceof Boolean)
                model.getSettings().setBoolean(name, (Boolean)object);
              else if (object instanceof Enums.BarInput)
                model.getSettings().setInput(name, object);
              else if (object instanceof Enums.MAMethod)
                model.getSettings().setMAMethod(name, (Enums.MAMethod)object);
              else if (object instanceof BarSize)
                model.getSettings().setBarSize(name, (BarSize)object);
              else if (object instanceof String)
                model.getSettings().setString(name, (String)object);
            }
            listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_WALKING_FORWARD", instrument.getSymbolDisplay(),
                CommonUtils.formatDate(walkStart), CommonUtils.formatDate(walkEnd)), 0);
            // The walk test reuses the same loader and study over the span that directly follows
            // the optimization span.
            OrderContext ctx = runTest(loader, dataSettings, study, model, walkStart, walkEnd);
            if (ctx != null) {
              ExecutionReport rep = new ExecutionReport(strategyAnalysis, BackTestType.WALKFORWARD,
                    loader.getInstrument(), strategyAnalysis.getInitialAccountValue(), walkStart, walkEnd, study,
                    ctx.getExecutions());
              // Each walk report records the optimization span whose parameters it used.
              rep.setOptimizeStartTime(optimizeStart);
              rep.setOptimizeEndTime(optimizeEnd);
              walkForwardReports.add(rep);
            }
            listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_WALKING_FORWARD", instrument.getSymbolDisplay(),
                CommonUtils.formatDate(walkStart), CommonUtils.formatDate(walkEnd)), 1);
          }
          // Both spans step forward by one walk period after each window, whether or not the
          // window produced results. With anchorStart, the optimize start stays put, so the
          // optimization span grows by one walk period per window.
          if (!anchorStart)
            optimizeStart += (walkForwardPeroid*CommonUtils.MILLIS_PER_DAY);
          optimizeEnd += (walkForwardPeroid*CommonUtils.MILLIS_PER_DAY);
          walkStart = optimizeEnd;
          walkEnd += (walkForwardPeroid*CommonUtils.MILLIS_PER_DAY);
        }
      }
    }
    catch (Exception exc) { exc.printStackTrace(); }
    finally {
      // Runs on every exit from the try block, the cancellation returns included.
      loader.close();
    }
  }

  /**
   * Genetic search over the OptimizeSettings entries for one time span. It returns the best
   * reports sorted by the chosen metric and trimmed to maxResults, or null if cancelled. Each
   * candidate Settings is keyed by settingsKey; the key merges duplicates within a generation and,
   * through resultsCache, keeps a combination tested in an earlier generation from running again.
   * Each generation keeps the elite, breeds every pair among the top parents by crossover and
   * mutation, and tests the new members.
   */
  private List runGeneticOptimization(TradingListener listener, BarDataManager loader,
      Study study, StudyModel model, long startTime, long endTime) {
    DataSettings dataSettings = strategyAnalysis.getDataSettings();
    OptimizeSettings ossettings = strategyAnalysis.getOptimizeSettings();
    List optVals = ossettings.getAllEntries();
    int combinations = countCombinations(optVals);
    OptimizeMetric metric = strategyAnalysis.getOptimizeSettings().getMetric();
    MetricResultComparator metricComparator = new MetricResultComparator(this, metric);
    int POPULATION_SIZE = ossettings.getPopulationSize();
    int GENERATIONS = ossettings.getGenerations();
    // Enough parents for their pairs to fill a population. A population of 50 gives
    // ceil(sqrt(100)) + 3 = 13 parents, which form 78 pairs with up to 156 children.
    int NUM_PARENTS = (int)Math.ceil(Math.sqrt(2*POPULATION_SIZE)) + 3;
    int ELITE_SIZE = ossettings.getEliteSize();
    double CROSS_OVER_PROBABILITY = ossettings.getCrossOverProbability();
    double MUTATION_PROBABILITY = ossettings.getMutationProbability();
    double MUTATION_STRENGTH = ossettings.getMutationStrength();
    int maxResults = ossettings.getMaxResults();

    int progress = 0;
    // Denominator shown in the progress messages, one per planned test.
    int nopts = POPULATION_SIZE * GENERATIONS;

    // Exhaustive search if there are no more combinations than population size times generations
    if (combinations <= POPULATION_SIZE*GENERATIONS) {
      CommonUtils.AppLogger.info("StrategyBackTester::backTestGenetic() combinations <= POPULATION_SIZE*GENERATIONS, performing exhaustive search (" + combinations + ")");
      return runExhaustiveOptimization(listener, loader, study, model, startTime, endTime);
    }

    List optResults = new ArrayList();
    Settings defaultSettings = model.getSettings();
    Map pop = new HashMap();
    int attempts = 0;

    // Random combinations are keyed by settingsKey, so repeated draws collapse into one entry.
    // After more than 2 * POPULATION_SIZE draws, the loop gives up and keeps a smaller population,
    // for example when most draws repeat.
    while (pop.size() < POPULATION_SIZE) {
      Settings settings = randomCombination2(optVals, defaultSettings);
      pop.put(settingsKey(settings), settings);
      attempts++;
      if (attempts > POPULATION_SIZE*2) {
        CommonUtils.AppLogger.warning("StrategyBackTester::backTestGeneric() unable to generate initial population: " + POPULATION_SIZE + " actual: " + pop.size());
        break;
      }
      if (cancelled) return null;
    }

    // Metric value per settings key, so a combination met again in a later generation reuses its
    // score without a new test.
    Map resultsCache = new HashMap();
    String start = CommonUtils.formatTime(startTime);
    String end = CommonUtils.formatTime(endTime);
    List optSettings = new ArrayList();

    // The first generation tests and scores every member. Each report is merged into optResults,
    // which is re-sorted and trimmed to maxResults after every addition.
    for (Iterator i1 = pop.keySet().iterator(); i1.hasNext();) {
      if (cancelled) return null;
      String key = (String)i1.next();
      progress++;
      listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_GENETIC", loader.getInstrument().getSymbolDisplay(), start, end, progress, nopts), 0);
      Settings settings = (Settings)pop.get(key);
      model.setSettings(settings);
      OrderContext ctx = runTest(loader, dataSettings, study, model, startTime, endTime);
      if (ctx != null) {
        OptimizeResult or = new OptimizeResult(key, model.getSettings());
        ExecutionReport rep = new ExecutionReport(strategyAnalysis, BackTestType.OPTIMIZE, loader.getInstrument(),
            strategyAnalysis.getInitialAccountValue(), startTime, endTime, study, ctx.getExecutions());

        or.setValue(rep.getMetric(metric));
        optSettings.add(or);
        resultsCache.put(key, or.getValue());
        optResults.add(rep);
        Collections.sort(optResults, new ReportMetricComparator(metric));
        optResults = CommonUtils.trimResults(optResults, 0, maxResults);
        listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_GENETIC", loader.getInstrument().getSymbolDisplay(), start, end, progress, nopts), 1);
      }
    }

    for (int i=1;i<GENERATIONS;i++) {
      if (cancelled) return null;
      // With fewer scored results than NUM_PARENTS, every scored result becomes a parent.
      int nparents = NUM_PARENTS;
      if (nparents > optSettings.size()) {
        nparents = optSettings.size();
      }

      pop.clear();
      // Sorting puts the results in metric order, so both the elite and the parents are taken from
      // the front of the list.
      Collections.sort(optSettings, metricComparator);

      // Make sure in the next generation there is an instance of the current top N (ELITE_SIZE)
      // so we never lose the best ones
      for (int q=0;q<optSettings.size() && q < ELITE_SIZE;q++) {
        OptimizeResult res = (OptimizeResult)optSettings.get(q);
        pop.put(res.getName(), res.getSettings());
      }

      // Every pair among the first nparents results breeds two children. These start as copies of
      // the parents, are crossed at one random point with CROSS_OVER_PROBABILITY, then mutated.
      // The breaks stop breeding as soon as the population, elites included, reaches
      // POPULATION_SIZE.
      for (int x=0;x<nparents;x++) {
        for (int y=x+1;y<nparents;y++) {
          if (cancelled) return null;
          OptimizeResult result1 = (OptimizeResult)optSettings.get(x);
          OptimizeResult result2 = (OptimizeResult)optSettings.get(y);
          Settings parent1 = result1.getSettings();
          Settings parent2 = result2.getSettings();
          Settings child1 = parent1.clone();
          Settings child2 = parent2.clone();
          if (CommonUtils.randomChance(CROSS_OVER_PROBABILITY)) {
            // Both children share this cut point, so they receive complementary parts of the two
            // parents.
            int ndx = CommonUtils.randomInt(1, optVals.size()-1);
            crossOver2(child1, parent1, parent2, optVals, ndx);
            crossOver2(child2, parent2, parent1, optVals, ndx);
          }
          mutate2(child1, optVals, MUTATION_PROBABILITY, MUTATION_STRENGTH);
          mutate2(child2, optVals, MUTATION_PROBABILITY, MUTATION_STRENGTH);
          pop.put(settingsKey(child1), child1);
          if (pop.size() >= POPULATION_SIZE) break;
          pop.put(settingsKey(child2), child2);
          if (pop.size() >= POPULATION_SIZE) break;
        }
        if (pop.size() >= POPULATION_SIZE) break;
      }
      // optSettings is rebuilt from the new population alone, so the next generation's parents
      // come from this generation's scores.
      optSettings.clear();
      for (Iterator i1 = pop.keySet().iterator(); i1.hasNext();) {
        if (cancelled) return null;
        String key = (String)i1.next();
        progress++;
        listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_GENETIC", loader.getInstrument().getSymbolDisplay(), start, end, progress, nopts), 0);
        Settings settings = (Settings)pop.get(key);
        // A cached key, such as an elite carried over, takes its stored score and adds no report,
        // because its report was added when it was first tested.
        if (resultsCache.containsKey(key)) {
          OptimizeResult or = new OptimizeResult(key, settings);
          double d = (Double)resultsCache.get(key);
          or.setValue(d);
          optSettings.add(or);
          listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_GENETIC", loader.getInstrument().getSymbolDisplay(), start, end, progress, nopts), 1);
        }
        else {
          model.setSettings(settings);
          OrderContext ctx = runTest(loader, dataSettings, study, model, startTime, endTime);
          if (ctx != null) {
            OptimizeResult or = new OptimizeResult(key, settings);
            ExecutionReport rep = new ExecutionReport(strategyAnalysis, BackTestType.OPTIMIZE, loader.getInstrument(),
                strategyAnalysis.getInitialAccountValue(), startTime, endTime, study, ctx.getExecutions());
            or.setValue(rep.getMetric(metric));
            optSettings.add(or);
            resultsCache.put(key, or.getValue());
            optResults.add(rep);
            Collections.sort(optResults, new ReportMetricComparator(metric));
            optResults = CommonUtils.trimResults(optResults, 0, maxResults);
            listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_GENETIC", loader.getInstrument().getSymbolDisplay(), start, end, progress, nopts), 1);
          }
        }
      }
    }

    if (cancelled) return null;

    Collections.sort(optResults, new ReportMetricComparator(metric));
    return CommonUtils.trimResults(optResults, 0, maxResults);
  }

  /**
   * Tests every combination of the OptimizeSettings entries over one time span;
   * enumerateCombinations builds the combinations from the model's current settings. The results
   * are sorted and trimmed to maxResults after each test, and null is returned if the run is
   * cancelled.
   */
  private List runExhaustiveOptimization(TradingListener listener, BarDataManager loader,
      Study study, StudyModel model, long startTime, long endTime) {
    DataSettings dataSettings = strategyAnalysis.getDataSettings();
    OptimizeSettings ossettings = strategyAnalysis.getOptimizeSettings();
    List optVals = ossettings.getAllEntries();

    String start = CommonUtils.formatTime(startTime);
    String end = CommonUtils.formatTime(endTime);

    int combinations = countCombinations(optVals);
    // One-based number of the combination being tested, used in the progress messages.
    int progress = 1;

    listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_EXHAUSTIVE", loader.getInstrument().getSymbolDisplay(), start, end, progress, combinations), 0);

    List combs = new ArrayList();
    enumerateCombinations(optVals, combs, model.getSettings());

    List results = new ArrayList();
    OptimizeMetric metric = strategyAnalysis.getOptimizeSettings().getMetric();
    int maxResults = strategyAnalysis.getOptimizeSettings().getMaxResults();
    for (Iterator i2 = combs.iterator(); i2.hasNext();) {
      if (cancelled) break;
      Settings settings = (Settings)i2.next();
      model.setSettings(settings);
      OrderContext ctx = runTest(loader, dataSettings, study, model, startTime, endTime);
      if (ctx != null) {
        results.add(new ExecutionReport(strategyAnalysis, BackTestType.OPTIMIZE, loader.getInstrument(),
            strategyAnalysis.getInitialAccountValue(), startTime, endTime, study, ctx.getExecutions()));
        Collections.sort(results, new ReportMetricComparator(metric));
        results = CommonUtils.trimResults(results, 0, maxResults);
      }
      if (cancelled) break;
      listener.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_EXHAUSTIVE", loader.getInstrument().getSymbolDisplay(), start, end, progress, combs.size()), 1);
      progress++;
    }
    if (cancelled) return null;

    Collections.sort(results, new ReportMetricComparator(metric));
    return CommonUtils.trimResults(results, 0, maxResults);
  }

  /**
   * Joins the setting values with ':' in the iteration order of the inputs, then the MA methods,
   * then the other values. Equal values give equal keys, which is how duplicate combinations are
   * merged and found in the results cache. Names are not part of the key, so keys are only
   * comparable between settings that list the same names in the same order.
   */
  private static String settingsKey(Settings settings) {
    String key = "";
    Set inputs = settings.getInputs();
    for (Iterator i1 = inputs.iterator(); i1.hasNext();) {
      String name = (String)i1.next();
      if (!CommonUtils.isEmpty(key))
        key += ":";

      key += settings.getInput(name);
    }

    inputs = settings.getMAMethods();
    for (Iterator i1 = inputs.iterator(); i1.hasNext();) {
      String name = (String)i1.next();
      if (!CommonUtils.isEmpty(key))
        key += ":";

      key += settings.getMAMethod(name);
    }

    inputs = settings.getValues();
    for (Iterator i1 = inputs.iterator(); i1.hasNext();) {
      String name = (String)i1.next();
      if (!CommonUtils.isEmpty(key))
        key += ":";

      key += settings.getValue(name);
    }

    return key;
  }

  /**
   * Size of the search grid: the product of the value counts of all range and option-list entries.
   * A 5-value DoubleRange, a 4-value SteppedRange and a two-element Boolean list give 5 * 4 * 2 =
   * 40. An empty entry list gives 1, and entries holding any other value type do not count.
   */
  private static int countCombinations(List optionValues) {
    int cnt = 1;
    for (Iterator i1 = optionValues.iterator(); i1.hasNext();) {
      NameValue nv = (NameValue)i1.next();
      Object value = nv.getValue();
      if (value instanceof DoubleRange) {
        DoubleRange dr = (DoubleRange)value;
        cnt *= dr.getValues().size();
      }
      else if (value instanceof SteppedRange) {
        SteppedRange sr = (SteppedRange)value;
        cnt *= sr.getValues().size();
      }
      else if (value instanceof List)
        cnt *= ((List)value).size();
    }

    return cnt;
  }

  /**
   * Each entry mutates independently with the given probability. Ranges move by a random number of
   * steps scaled by mutationStrength and clamped to their ends. Option lists take a random
   * element, which may be the current one.
   */
  private static void mutate2(Settings settings, List optionValues, double mutationProbability, double mutationStrength) {
    if (mutationProbability <= 0d) return;
    for (int i = 0;i < optionValues.size();i++) {
      NameValue nv = (NameValue)optionValues.get(i);
      if (CommonUtils.randomChance(mutationProbability)) {
        Object value = nv.getValue();

        // Ranges move to a nearby step, option lists pick a random element
        if (value instanceof DoubleRange) {
          DoubleRange dr = (DoubleRange)value;
          // The step range is half the strength-scaled size, and at least 1. For example, 20
          // values at strength 0.3 give round(3.0) = 3, so the value can move up to 3 steps either
          // way.
          int range = (int)Math.round(dr.getValues().size() * mutationStrength / 2.0d);
          if (range == 0) range = 1;
          int offset = CommonUtils.randomInt(-range, range);
          if (offset == 0) // want non-zero offset
            offset = CommonUtils.randomInt(-range, range);
          int ndx = dr.getValues().indexOf(settings.getDouble(nv.getName()));
          ndx += offset;
          // Clamping keeps the index inside the list when the offset runs past either end.
          if (ndx < 0) ndx = 0;
          if (ndx >= dr.getValues().size()) ndx = dr.getValues().size() - 1;
          settings.setDouble(nv.getName(), (Double)dr.getValues().get(ndx));
        }
        else if (value instanceof SteppedRange) {
          SteppedRange sr = (SteppedRange)value;
          int range = (int)Math.round(sr.getValues().size() * mutationStrength / 2.0d);
          if (range == 0) range = 1;
          int offset = CommonUtils.randomInt(-range, range);
          if (offset == 0) // want non-zero offset
            offset = CommonUtils.randomInt(-range, range);
          int ndx = sr.getValues().indexOf(settings.getInteger(nv.getName()));
          ndx += offset;
          if (ndx < 0) ndx = 0;
          if (ndx >= sr.getValues().size()) ndx = sr.getValues().size() - 1;
          settings.setInteger(nv.getName(), (Integer)sr.getValues().get(ndx));
        }
        else if (value instanceof List) {
          List options = (List)value;
          // The type of an option list is judged from its first element.
          Object obj = options.get(0);
          if (obj instanceof Boolean)
            settings.setBoolean(nv.getName(), (Boolean)CommonUtils.randomElement(options));
          else if (obj instanceof Enums.MAMethod)
            settings.setMAMethod(nv.getName(), (Enums.MAMethod)CommonUtils.randomElement(options));
          else if (obj instanceof Enums.BarInput)
            settings.setInput(nv.getName(), CommonUtils.randomElement(options));
          else CommonUtils.AppLogger.warning("StrategyBackTester::mutate() unknown type: " + obj);
        }
      }
    }
  }

  /**
   * Single-point crossover into child: entries before index c take parent1's value, and entries
   * from c on take parent2's. With four entries and c = 2, entries 0 and 1 come from parent1 and
   * entries 2 and 3 from parent2. c is first clamped to the last index, so for a non-empty list at
   * least one entry comes from parent2.
   */
  private static void crossOver2(Settings child, Settings parent1, Settings parent2, List optionValues, int c) {
    if (c >= optionValues.size()) c = optionValues.size()-1;
    for (int i = 0;i < c;i++) {
      NameValue nv = (NameValue)optionValues.get(i);
      Object value = nv.getValue();
      if (value instanceof DoubleRange) {
        child.setDouble(nv.getName(), parent1.getDouble(nv.getName()));
      }
      else if (value instanceof SteppedRange) {
        child.setInteger(nv.getName(), parent1.getInteger(nv.getName()));
      }
      else if (value instanceof List) {
        List options = (List)value;
        Object obj = options.get(0);
        if (obj instanceof Boolean)
          child.setBoolean(nv.getName(), parent1.getBoolean(nv.getName()));
        else if (obj instanceof Enums.MAMethod)
          child.setMAMethod(nv.getName(), parent1.getMAMethod(nv.getName()));
        else if (obj instanceof Enums.BarInput)
          child.setInput(nv.getName(), parent1.getInput(nv.getName()));
        else CommonUtils.AppLogger.warning("StrategyBackTester::crossOver() unknown type: " + obj);
      }
    }

    for (int i = c;i < optionValues.size();i++) {
      NameValue nv = (NameValue)optionValues.get(i);
      Object value = nv.getValue();
      if (value instanceof DoubleRange) {
        child.setDouble(nv.getName(), parent2.getDouble(nv.getName()));
      }
      else if (value instanceof SteppedRange) {
        child.setInteger(nv.getName(), parent2.getInteger(nv.getName()));
      }
      else if (value instanceof List) {
        List options = (List)value;
        Object obj = options.get(0);
        if (obj instanceof Boolean)
          child.setBoolean(nv.getName(), parent2.getBoolean(nv.getName()));
        else if (obj instanceof Enums.MAMethod)
          child.setMAMethod(nv.getName(), parent2.getMAMethod(nv.getName()));
        else if (obj instanceof Enums.BarInput)
          child.setInput(nv.getName(), parent2.getInput(nv.getName()));
        else CommonUtils.AppLogger.warning("StrategyBackTester::crossOver() unknown type: " + obj);
      }
    }
  }

  /**
   * Returns a clone of the default settings with every grid entry set to a random value from its
   * range or option list. Settings outside the grid keep their defaults.
   */
  private static Settings randomCombination2(List optionValues, Settings defaultSettings) {
    Settings settings = defaultSettings.clone();
    for (Iterator i1 = optionValues.iterator(); i1.hasNext();) {
      NameValue nv = (NameValue)i1.next();
      Object value = nv.getValue();
      if (value instanceof DoubleRange) {
        DoubleRange dr = (DoubleRange)value;
        settings.setDouble(nv.getName(), (Double)CommonUtils.randomElement(dr.getValues()));
      }
      else if (value instanceof SteppedRange) {
        SteppedRange sr = (SteppedRange)value;
        settings.setInteger(nv.getName(), (Integer)CommonUtils.randomElement(sr.getValues()));
      }
      else if (value instanceof List) {
        List options = (List)value;
        Object obj = CommonUtils.randomElement(options);
        if (obj instanceof Boolean)
          settings.setBoolean(nv.getName(), (Boolean)obj);
        else if (obj instanceof Enums.MAMethod)
          settings.setMAMethod(nv.getName(), (Enums.MAMethod)obj);
        else if (obj instanceof Enums.BarInput)
          settings.setInput(nv.getName(), obj);
        else CommonUtils.AppLogger.warning("StrategyBackTester::randomCombination() unknown type: " + obj);
      }
    }

    return settings;
  }

  /**
   * Depth-first enumeration: takes the first entry and, for each of its values, clones the
   * settings, sets that value and recurses on the remaining entries; when no entries remain, the
   * settings are added. Entries A = {1, 2} and B = {true, false} give (1,true), (1,false),
   * (2,true), (2,false). With no entries at all, the given settings object itself is the single
   * result.
   */
  private void enumerateCombinations(List optVals, List options, Settings defaultSettings) {
    if (CommonUtils.isEmpty(optVals)) {
      options.add(defaultSettings);
      return;
    }
    NameValue nv = (NameValue)optVals.get(0);
    List subList = new ArrayList();
    for (int i1 = 1;i1 < optVals.size();i1++) {
      subList.add(optVals.get(i1));
    }

    Object value = nv.getValue();
    if (value instanceof DoubleRange) {
      DoubleRange dr = (DoubleRange)value;
      for (Iterator i2 = dr.getValues().iterator(); i2.hasNext();) {
        double d = (Double)i2.next();
        Settings settings = defaultSettings.clone();
        settings.setDouble(nv.getName(), d);
        enumerateCombinations(subList, options, settings);
      }
    }
    else if (value instanceof SteppedRange) {
      SteppedRange sr = (SteppedRange)value;
      for (Iterator i2 = sr.getValues().iterator(); i2.hasNext();) {
        int ival = (Integer)i2.next();
        Settings settings = defaultSettings.clone();
        settings.setInteger(nv.getName(), ival);
        enumerateCombinations(subList, options, settings);
      }
    }
    else if (value instanceof List) {
      List values = (List)value;
      for (Iterator i2 = values.iterator(); i2.hasNext();) {
        Object obj = i2.next();
        Settings settings = defaultSettings.clone();
        // A list value of any other type still recurses with an unchanged clone, adding
        // combinations that keep the default value.
        if (obj instanceof Boolean)
          settings.setBoolean(nv.getName(), (Boolean)obj);
        else if (obj instanceof Enums.MAMethod)
          settings.setMAMethod(nv.getName(), (Enums.MAMethod)obj);
        else if (obj instanceof Enums.BarInput)
          settings.setInput(nv.getName(), obj);
        enumerateCombinations(subList, options, settings);
      }
    }
  }

  /**
   * Runs the strategy once over [start, end] on data already loaded. It re-initializes the study
   * with the model's current settings, builds a data series and back test context on the loader's
   * bars, adds the runner as a replayer and advances the replay to end. The returned
   * BackTestContext holds the executions that become a report. Null is returned only on
   * cancellation, and load or replay errors are printed without stopping the run.
   */
  private OrderContext runTest(final BarDataManager loader, final DataSettings dataSettings,
      final Study study, final StudyModel model, long start, long end) {
    final ThemeDefaults themeDefaults = new ThemeDefaults((ChartTheme)null, (BarTheme)null);
    try {
      if (cancelled) return null;
      // Re-initialized on every call because the same study object is reused while optimizations
      // change the model settings between runs.
      study.initialize(themeDefaults);
      study.setSettings(model.getSettings());
      study.onLoad(themeDefaults);

      // Make sure we have loaded the history for the start date
      loader.loadCachedRange(start, end, study.getMinBars());
    }
    catch (MWException exc) {
      exc.printStackTrace();
    }
    if (cancelled) return null;

    // With real values the bars are candlesticks; otherwise the loader's bar type applies.
    BarType bt = BarType.CANDLESTICK;
    if (!model.isUseRealValues())
      bt = loader.getBarType();

    DataSeriesImpl dataSeries = new DataSeriesImpl(loader.getBars(),
      dataSettings.getBarSize(), loader.getBarData(), bt, new TickerInstrument(loader, loader.getTicker()));
    StudyDataContext dataContext = new StudyDataContext(study, dataSeries, loader);
    BackTestContext ctx = new BackTestContext(study, dataContext, loader, strategyAnalysis);
    ctx.setIncludeCommission(strategyAnalysis.isIncludeCommission());
    ctx.setUseQuotePrices(strategyAnalysis.isFillOnBidAsk());
    ctx.setSlippageTicks(strategyAnalysis.getSlippage());

    // All of this wiring is done before advanceTo below, which drives the replay.
    loader.setAnalysisListener(ctx);

    final StrategyRunner runner = new StrategyRunner(study, model, loader, dataSeries, dataContext, ctx);

    dataContext.setContext(runner);
    loader.notifyBarListeners();

    loader.addReplayer(runner);
    study.onNewDataSeries(dataContext);
    runner.init();

    try {
      if (cancelled) return null;
      // Published again so a cancel can interrupt the replay as well as the load.
      activeLoader = loader;
      loader.advanceTo(end);
    }
    catch (MWException exc) { exc.printStackTrace(); }

    // Resume the strategy if it is still active or dormant
    if (CommonUtils.contains(study.getState(), StrategyState.ACTIVE, StrategyState.DORMANT))
      runner.resume();

    // Returned even when advancing failed, so a report is built from whatever executions the
    // context recorded.
    return ctx;
  }

  /**
   * Flattens the analysis instruments. Instruments are added as they come, and watch lists add
   * each ticker's instrument unless it is already listed. Any other entry is skipped.
   */
  private List getInstrumentList() {
    List instruments = new ArrayList();
    List list = strategyAnalysis.getInstruments();
    for (Iterator i1 = list.iterator(); i1.hasNext();) {
      Object obj = i1.next();
      if (obj instanceof MWInstrument)
        instruments.add((MWInstrument)obj);
      else if (obj instanceof WatchList) {
        WatchList wl = (WatchList)obj;
        List ticks = wl.getTickers();
        for (Iterator i2 = ticks.iterator(); i2.hasNext();) {
          Ticker tick = (Ticker)i2.next();
          if (!instruments.contains(tick.getInstrument()))
            instruments.add(tick.getInstrument());
        }
      }
    }
    return instruments;
  }
}
