package app.chart;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;

import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.ActionMap;
import app.data.PriceGraph;
import app.action.ChartActions;
import app.api.ItemPopupListener;
import app.api.SelectionListener;
import app.chart.ui.AnalysisHost;
import app.drawing2.AnalysisDocument;
import app.drawing2.ChartDrawing;
import app.io.Figure2;
import app.strategy.ui.CursorDataPanel;
import app.strategy.ui.ReplayPanel;
import app.strategy.ui.StrategyPanel;
import app.study.InstrumentOverlay;
import app.ui.ChartWindow;
import chart.tools.ZoomContext;
import app.chart2.TimeAxis;
import java.awt.Dimension;
import java.awt.LinearGradientPaint;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.swing.JComponent;
import app.bar.Bar;
import app.bar.Tick;
import ui.input.MouseHandler2;

import org.w3c.dom.Element;

public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable {
  public static boolean enabled = false;
  private Map graphMap;
  private int lastIndex = -1;
  private MWInstrument instrument;
  private TabbedDockStation dockPanel = new TabbedDockStation();
  List graphs = new ArrayList(); // Collection of Graph instances
  PriceGraph priceGraph;
  BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod((MWInstrument)null));
  int barCount;
  TimeAxis chartLayout;
  private Map panelMap;
  private List extraListeners = new ArrayList();
  private MultiSplitPane dockItem = null;
  private JComponent contentComponent = null;
  ChartWindow chartOwner;
  boolean initialized = false;
  ChartSettings settings;
  private ActionMap actionMap = new ActionMap();
  private AnalysisDocument analysisContext;
  private Element configElement;
  private ChartMouseHandler mouseHandler;
  private Stack undoStack = new Stack();
  private boolean busy = false;
  private boolean visible = true;
  BarDataManager barAdjuster;
  private LinearGradientPaint backgroundPaint;
  AnalysisHost activeViewport;
  boolean disposed = false;
  private ConnectionListener2 service;
  private Set crosshairLines = new HashSet();
  private ItemPopupListener dataSourceListener;
  boolean closed = false;
  private boolean dragging = false;
  MWInstrument baseInstrument;
  private ChartEventListener drawingState;
  boolean restoring = false;
  DataLoadListener currentTool = null;
  private boolean locked = false;
  private Set changedDrawings = new LinkedHashSet();
  ReplayPanel analysisManager;
  private ReplaySettings replaySettings;
  CursorDataPanel cacheController;
  private Dimension cachedSize = null;
  boolean modified = false;
  boolean resizing = false;
  boolean layoutPending = false;
  private boolean suspended = false;
  boolean compact = false;
  boolean reloadRequested = false;
  private boolean autoReload = false;

  private static Map chartsByInstrument = new HashMap();

  /**
   * Runs at most once, because disposed is set before any teardown. An exception stops the rest of
   * the teardown, is printed, and a later call returns at once.
   */
  public final void dispose() {
    try {
      if (disposed) return;
      disposed = true;
      unregisterChart(this);

      if (analysisManager != null)
        analysisManager.stopReplay();

      // These flags are raised before teardown, so callbacks fired while tearing down see the
      // chart as closed and suspended.
      closed = true;
      compact = true;
      locked = true;
      suspended = true;
      for(Iterator it = graphs.iterator(); it.hasNext();) {
        Graph g = (Graph) it.next();
        // Graphs are detached from the ticker before the bar manager is disposed, since the ticker
        // is reached through it.
        if (barAdjuster != null && barAdjuster.getTicker() != null)
          barAdjuster.getTicker().removePropertyChangeListener(g);
        g.getComponent().removeMouseMotionListener(mouseHandler);
        g.getComponent().removeMouseListener(mouseHandler);
      }

      if (barAdjuster != null)
        barAdjuster.dispose();

      ServiceHome.removeStatusListener(service);
      chartLayout.reset();
      if(dockPanel != null) {
        // Notifications are turned off so removing tabs fires no dock events into a half-disposed
        // chart.
        dockPanel.setNotifyListeners(false);
        dockPanel.removeAllTabs();
        dockPanel = null;
      }

      for(Iterator it = graphs.iterator(); it.hasNext();){
        Graph g = (Graph) it.next();
        g.refresh();
      }

      detachData();

      if (dockItem != null) {
        dockItem.removeMouseListener(mouseHandler);
        dockItem.removeMouseMotionListener(mouseHandler);
      }

      settings.dispose();
      settings = null;
      actionMap.clear();
      actionMap = null;
      service = null;
      if (activeViewport != null) {
        activeViewport.removeMouseListener(mouseHandler);
      }
      // The handler's listener is cleared before the reference is dropped.
      mouseHandler.listener = null;
      mouseHandler = null;

      for(Iterator it = panelMap.values().iterator(); it.hasNext();) {
        ((MouseHandler2)it.next()).dispose();
      }
      panelMap = null;

      activeViewport = null;
      chartOwner = null;
      extraListeners = null;
      priceGraph = null;
      graphs = null;
      backgroundPaint = null;
      crosshairLines = null;
      configElement = null;
      undoStack = null;
      barAdjuster = null;
      drawingState = null;
      if (changedDrawings != null) {
        for(Iterator it = changedDrawings.iterator(); it.hasNext();) {
          StrategyPanel panel = (StrategyPanel)it.next();

          remove(panel);
          panel.release();
        }
        changedDrawings = null;
      }
      if (analysisManager != null)
        analysisManager.release();
      analysisManager = null;

      if (cacheController != null)
        cacheController.release();
      cacheController = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Prefers baseInstrument, then the analysis instrument. Returns null when both are absent.
   */
  public final MWInstrument getInstrument3() {
    if (baseInstrument != null)
      return baseInstrument;
    if (analysisContext == null)
      return baseInstrument;
    return analysisContext.getInstrument();
  }

  /**
   * An explicitly selected instrument wins over the chart's own instrument.
   */
  public final MWInstrument getSelectedInstrument() {
    if (instrument == null)
      return getInstrument3();
    return instrument;
  }

  public final Ticker getTicker() {
    return barAdjuster.getTicker();
  }

  public final AnalysisDocument getAnalysisContext() {
    return analysisContext;
  }

  public final String getAnalysisName() {
    if (analysisContext == null || analysisContext.getAnalysis() == null)
      return "Primary Analysis";
    return analysisContext.getAnalysis().getName();
  }

  public final String getFullTitle() {
    return getInstrument3().getSymbolDisplay() + " - " + barSize;
  }

  /**
   * Returns an empty title when no analysis is attached.
   */
  public final String getWindowTitle() {
    if (analysisContext == null)
      return "";
    String name;
    if (CommonUtils.isEmpty(name = analysisContext.getDisplayName()))
      name = Messages.getString("UNTITLED");
    return name + " - " + barSize;
  }

  public final void setPercentChangeBar(PercentChangeBar b, long interval) {
    barAdjuster.setPercentChangeBar(b, interval);
    settings.setPercentChangeBar(b);
    settings.setPercentChangeTime(interval);
    recalculate();
  }

  public final BarSize getBarSize() {
    return barSize;
  }

  public final void setBarType(BarType barType) {
    if (barType == settings.getBarType())
      return;

    boolean needRepaint = false;
    // Switching into or out of percent-change bars changes the price scale, so the overlays must
    // be rescaled.
    if (settings.getBarType() == BarType.PERCENT_CHANGE || barType == BarType.PERCENT_CHANGE)
      needRepaint = true;

    settings.setBarType(barType);
    barAdjuster.setBarType(barType);
    if (barType == BarType.PERCENT_CHANGE)
      barAdjuster.refresh();

    if (graphs != null) {
      for (Iterator it = graphs.iterator(); it.hasNext();) {
        Graph g = (Graph) it.next();
        g.refreshStudies();
      }
    }
    priceGraph.onStudiesChanged();
    if (priceGraph.updateSelection() || !needRepaint) {
      recalculate();
      return;
    }

    // need to re-scale data for percent change bars
    for(Iterator it = priceGraph.getOverlays().iterator(); it.hasNext();)
      ((InstrumentOverlay)it.next()).recalcRange();

    // Auto-scale is on only for the rebuild, so the new range is fitted once and then left to the
    // user.
    priceGraph.setAutoScale(true);
    rebuildGraphs();
    priceGraph.setAutoScale(false);
    recalculate();
  }

  public final BarType getBarType() {
    return settings.getBarType();
  }

  public final void setBarSize(BarSize bs) {
    // Normalize first, so the equality check compares normalized sizes.
    bs = ComponentFactory.normalizeBarSize(bs);
    if (CommonUtils.areEqual(bs, barSize))
      return;
    BarSize barsize = bs;

    // Without historical data, the size falls back to 10-tick bars.
    if (!ServiceHome.supportsHistoricalData(getInstrument3())) {
      CommonUtils.AppLogger.warning("setBarSize() historical data not supported set bar size to 0 (bs=" + barsize + ")");
      barsize = BarSize.getBarSize(BarSizeType.TICK, 10);
    }
    // Instruments without intraday data fall back to 1440-minute linear bars.
    if (barsize.isIntraday() && !baseInstrument.hasIntradayData()) {
      CommonUtils.AppLogger.warning("setBarSize() instrument does not support intraday data: " + baseInstrument.getSymbol() + " bs=" + barsize);
      barsize = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
    }
    // Settings and the field are updated before graphs are notified, so titles read the new size.
    settings.setBarSize(barsize);
    barSize = barsize;

    for (Iterator it = graphs.iterator(); it.hasNext();) {
      Graph graph = (Graph) it.next();
      graph.onTitleChanged();
    }
    if (barAdjuster != null)
      barAdjuster.setBarSize(barsize);
    if (priceGraph != null && priceGraph.getAlertNotifier() != null)
      priceGraph.getAlertNotifier().refresh();
    if (activeViewport != null)
      activeViewport.refresh();
    if (findAction((ActionDescriptor)ChartActions.ofaMode) != null)
      findAction((ActionDescriptor)ChartActions.ofaMode).updateState();
  }

  public final List getBars() {
    return barAdjuster.getBars();
  }

  public final int getBarCount() {
    return barCount;
  }

  public final void zoomBy(int bw, double d, Bar b) {
    // Width is clamped to at least 1. barCount takes this value, and scrollBy divides by it.
    if (bw <= 0)
      bw = 1;
    int max = barCount;
    barCount = bw;
    settings.setBarWidth(bw);
    if (bw != chartLayout.getBarWidth()) {
      chartLayout.setBarWidth(bw);
    }

    if (!barAdjuster.hasBars())
      return;


    int index = barAdjuster.getBars().indexOf(b);
    int bc = computeBarWidth(bw);
    barAdjuster.setMinBars(computeBarWidth(bw));

    // At the last bar, the offset is scaled by d. zoomTo passes bar count / min bars.
    if (index == barAdjuster.getBars().size() - 1) // If last bar then scroll partially based on the ratio
      bc = (int) (computeBarWidth(bw) * d);

    // Too few bars before index: load more ending at the last bar's end time. For example, 50
    // bars, index 49 and bc 60 give endIndex 60 + 1 = 61.
    if (index - bc < 0)  {
      List bars = barAdjuster.getBars();
      int endIndex = bc + (bars.size() - index);
      barAdjuster.loadBarsAt(((Bar)bars.get(bars.size()-1)).getEndTime(), endIndex, new DataLoadedRedrawHandler(this));
    } else {
      barAdjuster.setLastIndex(index);
      barAdjuster.setCurrentIndex(index - bc);
      updateGraphData();
      chartLayout.refresh();
      recalculate();
    }
    // max holds the previous width, so listeners hear only real width changes.
    if (barCount != max && activeViewport != null)
      activeViewport.onZoomChanged(this);
  }

  public final void zoomTo(int bw) {
    double d = ((double)barAdjuster.getBarCount())/barAdjuster.getMinBars();
    zoomBy(bw, d, barAdjuster.getLastBar());
  }

  public final boolean isBackwardLoading() {
    return barAdjuster.isLoading();
  }

  public final int scrollBy(int adj, int dfactor) {
    if (modified) return 0;
    // barCount holds the bar width in pixels here. Moves smaller than one bar only redraw and
    // never seek.
    if (Math.abs(adj) < barCount) {
      if (priceGraph.updateSelection()) return 0;
      updateAndRedraw2(0, dfactor);
      return 0;
    }

    if (barAdjuster.isLoading()) return 0;


    // Convert a pixel offset into whole bars. Division truncates toward zero, so 25 px at width 8
    // seeks 3 bars, and the return is the 24 px actually covered.
    adj /= barCount;
    barAdjuster.setMinBars(getBarWidth());
    int c = barAdjuster.seekBars(adj, dfactor);
    return c * barCount;
  }

  public final void loadBars(DataLoadListener l) {
    if (barAdjuster == null) return;
    // The end time follows the replay clock while a replay runs, so bars past the replay point are
    // not loaded.
    long endTime = ServiceHome.getCurrentTime();
    if (barAdjuster.isReplayRunning())
      endTime = barAdjuster.getCurrentTime();
    loadInternal(barSize, endTime, computeVisibleBars(), true, l);
  }

  public final void loadAt(long time) {
    if (barAdjuster == null) return;
    Bar last;
    // Nothing is loaded when the time already falls inside the last bar.
    if ((last = barAdjuster.getLastBar()) != null && last.containsTime(time)) return;

    loadInternal(barSize, time, getBarWidth(), false, new DataLoadedBarCountHandler(this));
  }

  private int computeVisibleBars() {
    // The visible bar count is the bar width scaled by the default spacing ratio.
    return (int)(getBarWidth() * ChartDefaults.getSpacingRatio());

  }

  public final void loadHistoryAt(long t, DataLoadListener listener) {
    if (barAdjuster == null) return;
    // History is never loaded while a replay runs.
    if (barAdjuster.isReplayRunning()) return;

    try {
      barAdjuster.loadBarsAsync(t, getBarWidth(), listener);
    } catch (MWException e) {
      e.printStackTrace();
    }
  }

  public final void scrollTo(int index) {
    if (barAdjuster.isReplayRunning())
      barAdjuster.loadRecentBars(index, computeVisibleBars(), null);
    else
      barAdjuster.loadBars(index, computeVisibleBars());
  }

  public final void loadRange(long start, long end) {
    if (barAdjuster.isReplayRunning()) {
      barAdjuster.loadBarsInRange(start, barAdjuster.getCurrentTime(), computeVisibleBars(), null);
      return;
    }
    barAdjuster.loadBarsBetween(start, end, computeVisibleBars());
  }

  public final void loadRecent(int count) {
    if (barAdjuster.isReplayRunning()) {
      barAdjuster.loadBarsWithCallback(barAdjuster.getCurrentTime(), count, computeVisibleBars(), null);
      return;
    }
    barAdjuster.loadBarsUntil(ServiceHome.getCurrentTime(), count, computeVisibleBars());
  }

  public final void reloadBars(DataLoadListener listener) {
    if (barAdjuster == null) return;
    barAdjuster.reset();
    // The reload flag is set before loading starts, so the load listeners can see it.
    reloadRequested = true;
    loadBars(listener);
  }

  public final boolean isExtendedHours() {
    if (barAdjuster == null) return false;
    return barAdjuster.isExtendedHours();
  }

  public final void setExtendedHours(boolean extHrs) {
    if (barAdjuster != null) {
      // Without a bar manager, the setting is still stored. With one, an unchanged value returns
      // before settings are touched.
      if (extHrs == barAdjuster.isExtendedHours()) return;
      barAdjuster.setExtendedHours(extHrs);
    }
    settings.setExtendedHours(extHrs);
  }

  public final void changeBarSize(BarSize barSize) {
    BarSize size = ComponentFactory.normalizeBarSize(barSize);

    BarSize prevBarSize = this.barSize;
    long nextTime = 0;

    // Moving to a smaller linear interval starts one new-size interval past the last bar. For
    // example, 5-minute bars add 300000 ms.
    if (barAdjuster.getLastBar2() != null) {
      if (barSize.getIntervalMinutes() < this.barSize.getIntervalMinutes() && barSize.isLinear()) {
        nextTime = barAdjuster.getLastBar2().getTime() + (barSize.getIntervalMinutes() * 60000L); // move to the time of a next bar
      }
      else
        nextTime = barAdjuster.getLastBar2().getTime();
    }

    notifyGraphsStart();
    long endTime = ServiceHome.getCurrentTime();
    if (barAdjuster.isReplayRunning())
      endTime = barAdjuster.getCurrentTime();
    int visibleBars = computeVisibleBars();

    // If linear bars already cover the range and no more are needed, the load is clamped to the
    // last loaded bar with only one screen of bars.
    if (size.isLinear() && endTime > barAdjuster.getLastBarTime() &&  barAdjuster.hasBars() && !barAdjuster.needsMoreBars()) {
       endTime = barAdjuster.getLastBarTime();
       visibleBars = getBarWidth();
     }

    // State is captured before reset, so the completion listener can restore the zoom.
    ZoomContext context = saveState();
    // An in-flight load is cancelled before the size changes, so it cannot deliver bars of the old
    // size.
    if (barAdjuster.isLoading())
      BarDataManager.cancelLoading();
    barAdjuster.setBarSize(size);
    barAdjuster.setBarData(settings.getBarData());
    barAdjuster.setBarType(settings.getBarType());
    barAdjuster.reset();
    // During replay, the replay restarts at nextTime, or at the replay start time when no bar
    // existed, with half a screen of bars.
    if (barAdjuster.isReplayRunning()) {
      if (this.analysisManager != null && nextTime == 0)
        nextTime = this.analysisManager.getStartTime();
      if (this.analysisManager != null)
        this.analysisManager.disableControls();
      barAdjuster.startReplayAt(nextTime, (int)(getBarWidth() * 0.5), new BarSizeLoadedHandler(this, context, size, prevBarSize));
      return;
    }
    loadInternal(size, endTime, visibleBars, true, new BarSizeChangeListener(this, context, size, prevBarSize));
  }

  public final void updateQuotes() {
    PriceGraph priceGraph = this.priceGraph;

    if (barAdjuster == null) return;
    Tick tick;
    if ((tick = barAdjuster.getCurrentTick()) == null) return;

    // Replay checks the instrument's own historical flag, while live quotes ask the service. A
    // price of 0 or less never updates lastPrice.
    if (barAdjuster.isReplayRunning()) {
      if (tick.hasBidAndAsk()) {
        priceGraph.setValue("bidPrice", tick.getBid());
        priceGraph.setValue("askPrice", tick.getAsk());
      }

      if (tick.getPrice() > 0 && getInstrument3().hasHistoricalPriceData())
        priceGraph.setValue("lastPrice", tick.getPrice());
    }
    else {
      if (tick.hasBidAndAsk()) {
        priceGraph.setValue("bidPrice", tick.getBid());
        priceGraph.setValue("askPrice", tick.getAsk());
      }

      if (tick.getPrice() > 0 && ServiceHome.hasHistoricalPrices(getInstrument3()))
        priceGraph.setValue("lastPrice", tick.getPrice());
    }

    for(Iterator it = changedDrawings.iterator(); it.hasNext();) {
      StrategyPanel panel = (StrategyPanel)it.next();
      if (panel != null)
        panel.updatePnL();
    }
  }

  /**
   * When caching is on and the analysis has figures, the load is widened to start at the earliest
   * anchored drawing, so that drawing has bars under it. Otherwise it seeks within loaded bars or
   * loads count bars ending at endTime.
   */
  private void loadInternal(BarSize barSize, long endTime, int count, boolean force, DataLoadListener phase) {
    AnalysisDocument ad = this.analysisContext;
    if (settings.isCacheEnabled() && this.barAdjuster.getTicker() != null && ad != null && ad.getFigureLayer() != null && !CommonUtils.isNullOrEmpty(ad.getFigureLayer().getFigures())) {
      long ts;
      ts = this.barAdjuster.getTicker().getLastTimestamp();
      // A ticker with no last timestamp yet falls back to the current time, or to the replay clock
      // while a replay runs.
      if (ts == 0) {
        ts = ServiceHome.getCurrentTime();
        if (this.barAdjuster.isReplayRunning())
          ts = this.barAdjuster.getCurrentTime();
      }

      long earliest;
      if (barSize.isLinear()) {
        // Linear sizes look back 2.5 times the requested span. For example, 5-minute bars with
        // count 100 reach 5 * 60000 * 100 * 2.5 = 75,000,000 ms before ts. Other bar sizes use a
        // fixed 48-hour window.
        earliest = (long)(ts - barSize.getIntervalMinutes() * 60000L * count * 2.5);
      } else {
        earliest = ts - 48 * 60 * 60 * 1000;
      }

      // Long.MAX_VALUE means no anchored drawing qualified. dt keeps the smallest start time at or
      // before earliest.
      long dt = Long.MAX_VALUE;
      for(Iterator it = ad.getFigureLayer().getFigures().iterator(); it.hasNext();) {
        Figure2 d;
        if ((d = (Figure2) it.next()) instanceof ChartDrawing) {
          ChartDrawing cd;
          if (!(cd = (ChartDrawing)d).isAnchored()) continue;

          // Local-only instruments accept drawings regardless of their end time
          if (!getInstrument3().isLocalDataOnly() && !(cd.getEndTime() >= earliest)) continue;
          long t;
          if ((t = cd.getStartTime()) <= earliest && t < dt)
            dt = t;
        }
      }

      if (dt != Long.MAX_VALUE) {
        this.barAdjuster.loadBarsFrom(dt, endTime, count, phase);
        return;
      }
    }


    // Without force, a time already covered by the loaded bars is reached by seeking relative to
    // the last index. A result of 0 or less falls through to a full load.
    if (!force && !CommonUtils.isNullOrEmpty(barAdjuster.getBars())) {
      int c = ComponentFactory.findIndexAtTime(barAdjuster.getBars(), endTime);
      if (c > 0) {
        int offset = c - barAdjuster.getLastIndex();
        barAdjuster.seekBars(offset, 0);
        return;
      }
    }

    // Multiply before dividing, so integer math keeps the ratio. For example, 140 becomes 100,
    // whereas 5 / 7 * 140 would be 0.
    if (chartLayout.isDaily())
      count = 5 * count / 7;

    barAdjuster.loadBarsAt(endTime, count, phase);
  }

  public final void reloadAt(long t, BarSize bs) {
    // Sets a floor of 20 bars and marks the chart compact before the async load.
    barAdjuster.setMinBars(20);
    barAdjuster.setBarSize(bs);
    barAdjuster.setBarData(settings.getBarData());
    barAdjuster.setBarType(settings.getBarType());
    compact = true;
    barAdjuster.loadBarsAsync(t, computeBarWidth(1), new ZoomToDataListener(this, bs));
  }

  public final void loadRangeWithSize(long start, long end, BarSize size, int barCount) {
    // Saved before anything changes, so an undo can return to the prior zoom.
    undoStack.push(saveState());
    if (barCount <= 0)
      barCount = 1;
    this.barCount = barCount;

    barAdjuster.setMinBars(computeBarWidth(barCount));
    barAdjuster.setBarSize(size);
    barAdjuster.setBarData(settings.getBarData());
    barAdjuster.setBarType(settings.getBarType());
    barAdjuster.loadBarRange(start, end, new ZoomDataListener(this, size));
  }

  public final void setSuspended(boolean s) {
    suspended = s;
  }

  public final void loadWith(DataLoadListener phase) {
    // Calls are dropped while busy or suspended.
    if (busy || suspended) return;
    busy = true;
    barAdjuster.setMinBars(getBarWidth());
    currentTool = phase;
    loadBars(null);
  }

}
