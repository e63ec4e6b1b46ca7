/*
 * Forwards bar-data events to a CompositeGraphView and its graphs, and uses the chart's flags to
 * decide when to skip work. Bar updates, additions and removals go to each graph and are then
 * synced on the chart. Load and range events end the load, redraw the graphs and notify the owning
 * window. Flags such as showing, busy, extended and refreshing are set only during a call and
 * cleared in finally blocks, so an exception cannot leave them set.
 */
package app.chart;

import app.bar.Bar;
import app.chart.ui.ChartWindow;
import app.data.PriceGraph;
import app.study.InstrumentOverlay;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.util.List;

/**
 * Chart event adapter delegation.
 */
final class ChartEventAdapter implements ChartEventListener {
  private CompositeGraphView chart;

  ChartEventAdapter(CompositeGraphView chart) {
    this.chart = chart;
  }

  @Override
  public final void onBarUpdated(Bar ux) {
    if (chart.isDisposed()) return;
    // While updates are blocked the event is dropped, except while a replay is running.
    if (chart.isUpdateBlocked() && !chart.data.isReplayRunning()) return;
    chart.showing = true;
    try {
      chart.refreshBarIndex();
      for (Graph gx : chart.graphs.asList()) {
        gx.onDataUpdate(ux);
      }
      // When the chart reports a pending bar, the graphs are still updated but syncBars and
      // fireBarUpdated are skipped.
      if (chart.hasPendingBar()) return;
      try {
        chart.busy = true;
        chart.syncBars();
        chart.fireBarUpdated();
      }
      finally {
        chart.busy = false;
      }
    }
    finally {
      chart.showing = false;
    }
  }

  @Override
  public final void onBarAdded(Bar ux) {
    if (chart.isDisposed()) return;
    if (chart.isBarSyncing()) return;
    chart.extended = true;
    try {
      for (Graph gx : chart.graphs.asList()) {
        gx.onBarsLoaded(ux);
        // Every graph is told that bars loaded, but the append steps run only when ux is the
        // data's last bar, compared by identity.
        if (chart.data.getLastBar() != ux) continue;
        gx.onDataAppended(ux);
        boolean upd = true;
        if (gx instanceof PriceGraph) {
          // For a price graph, the result of updateSelection decides whether it may scroll and
          // recalculate; other graphs always may.
          upd = ((PriceGraph)gx).updateSelection();
        }
        List<InstrumentOverlay> sl;
        if (!CommonUtils.isEmpty(sl = gx.getStudies())) {
          for (InstrumentOverlay iox : sl) {
            iox.reset();
          }
        }
        if (upd && gx.scrollToLatest()) {
          gx.recalculate();
        }
        gx.finishAppend();
      }
      chart.finishBarUpdate();
    }
    finally {
      chart.extended = false;
    }
    if (chart.owner != null) {
      chart.owner.onChartChanged(chart);
    }
  }

  @Override
  public final void onBarRemoved(Bar ux) {
    if (!chart.isDisposed() && ux != null && chart.data != null) {
      // A removal is ignored while the cache is valid, bars are syncing or updates are blocked,
      // unless a replay is running.
      if (chart.isCacheValid() || chart.isBarSyncing() || chart.isUpdateBlocked()) {
        if (!chart.data.isReplayRunning()) {
          return;
        }
      }
      chart.refreshing = true;
      try {
        chart.applyBarUpdate(ux);
      }
      finally {
        chart.refreshing = false;
      }
    }
  }

  @Override
  public final void onLoaded(boolean callbacks) {
    ChartSettings cs = chart.getSettings();
    ChartWindow cwx = chart.owner;
    if (cs == null || chart.isDisposed()) return;
    if (callbacks) {
      chart.finishLoad();
    }
    // With empty data only the window is told; no redraw or pending callback runs.
    if (chart.isEmptyData()) {
      if (cwx != null) cwx.onChartUpdated(chart);
      return;
    }
    boolean ud = chart.hasDataChanged();
    if (ud) {
      try {
        for (Graph gx : chart.graphs.asList()) {
          gx.onDataReloaded();
        }
      }
      finally {
        chart.setUpdating(false);
      }
    }
    chart.redrawGraphs();
    if (cs.getBarType() == BarType.PERCENT_CHANGE) {
      chart.data.notifyTickerProperties();
    }
    // The one-shot listener runs after the redraw and is then cleared so that it fires only once.
    if (chart.pendingCallback != null) {
      chart.pendingCallback.dataLoaded(callbacks);
      chart.setPendingCallback(null);
    }
    if (cwx != null) {
      cwx.onChartUpdated(chart);
    }
  }

  @Override
  public final void onRangeChanged(int start, int end, boolean full) {
    if (chart.isDisposed()) return;
    // When full is true the load ends and every graph is redrawn; otherwise only bars from start
    // to end are updated.
    if (full) chart.finishLoad();
    if (!full) {
      chart.updateGraphs(start, end);
    }
    else {
      chart.redrawGraphs();
    }
    if (chart.getSettings().getBarType() == BarType.PERCENT_CHANGE) {
      chart.data.notifyTickerProperties();
    }
    if (chart.owner != null) {
      chart.owner.onChartRangeChanged(chart, full);
    }
  }

  @Override
  public final void showError(String tk, String msg) {
    // Messages are not shown in test mode.
    if (!ServiceHome.isTestMode()) {
      chart.getDockPane().showMessage(tk, msg);
    }
  }

  @Override
  public final void onDataLoadStart() {
    chart.startLoading();
  }

  @Override
  public final void onDataLoadEnd() {
    chart.finishLoad();
  }

  @Override
  public final void onRefresh() {
    if (chart.graphs == null) return;
    // Each graph is registered as a property change listener on the data's current ticker.
    Ticker tx = chart.data.getTicker();
    for (Graph gx : chart.graphs.asList()) {
      tx.addPropertyChangeListener(gx);
    }
  }

  @Override
  public final void onInstrumentChanged(MWInstrument inst) {
    if (chart.graphs == null) return;
    for (Graph gx : chart.graphs.asList()) {
      gx.onInstrumentChanged(inst);
    }
  }
}
