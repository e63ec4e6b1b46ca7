package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.study.Study;

import app.bar.Tick;
import app.chart.BarDataManager;
import app.chart.ReplayListener;
import app.drawing2.StudyModel;
import app.study.DataSeriesImpl;
import app.study.StudyContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a strategy through one back test: each replayed tick first fills the pending simulated
 * orders, then reaches a study that takes bar updates as the open of a new bar or a bar update, and,
 * when it was the bar's last tick, reaches every study as the close of that bar. The strategy
 * callbacks follow the study's own ones while it is active; signals raised meanwhile are delivered
 * just before them.
 */
final class StrategyRunner implements StudyContext, ReplayListener {
  private final Study study;
  private final StudyModel model;
  private final DataSeriesImpl series;
  private final StudyDataContext dataContext;
  private final BackTestContext ctx;
  private final List<Object> pendingSignals = new ArrayList<>();
  private int barCount;

  StrategyRunner(Study study, StudyModel model, BarDataManager loader, DataSeriesImpl series, StudyDataContext dataContext, BackTestContext ctx) {
    this.study = study;
    this.model = model;
    this.series = series;
    this.dataContext = dataContext;
    this.ctx = ctx;
  }

  @Override
  public StudyModel getStudyModel() { return model; }

  /** Queued until the next bar callback; an equal signal already queued is not added twice. */
  @Override
  public void fireSignal(Object key) {
    if (isActive() && !pendingSignals.contains(key)) pendingSignals.add(key);
  }

  /** Activates the strategy on the bars loaded so far. */
  void init() {
    barCount = series.size();
    ctx.setActive(true);
    study.setState(StrategyState.ACTIVE);
    study.onActivate(ctx);
  }

  /** At the end of the data: hands over the signals still queued, then deactivates the strategy. */
  void resume() {
    flushSignals();
    study.onDeactivate(ctx);
    study.setState(StrategyState.INACTIVE);
    ctx.setActive(false);
  }

  @Override
  public void setReplayManager(BarDataManager dm) {}

  @Override
  public void initReplay(Tick tick) {}

  @Override
  public void replayTick(Tick tick) {
    ctx.fillPendingOrders(tick);
    int n = series.size();
    // as on a chart, a study without bar updates hears of a bar only when it closes
    if (!model.isBarUpdates()) barCount = n;
    else if (n > barCount) {
      barCount = n;
      study.onBarOpen(dataContext);
      if (isActive()) { flushSignals(); study.onBarOpen(ctx); }
    } else {
      study.onBarUpdate(dataContext);
      if (isActive()) { flushSignals(); study.onBarUpdate(ctx); }
    }
    if (!series.isLastBarComplete()) return;
    study.onBarClose(dataContext);
    if (isActive()) { flushSignals(); study.onBarClose(ctx); }
  }

  private boolean isActive() { return study.getState() == StrategyState.ACTIVE; }

  private void flushSignals() {
    List<Object> signals = new ArrayList<>(pendingSignals);
    pendingSignals.clear();
    for (Object signal : signals) study.onSignal(ctx, signal);
  }
}
