package app.chart;

import app.bar.Bar;
import app.bar.Tick;
import app.study.DataSeriesImpl;
import app.study.TickerInstrument;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.databean.InstrumentHome;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;
import crypto.WeakRefList;
import task.TaskQueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Loads and holds the bars of one instrument at one bar size (plus those of overlay instruments),
 * keeps the window of bars on screen, and replays ticks (recorded, or made from stored bars) for
 * the replay mode: while a replay runs, prices and day statistics come from the replayed ticks.
 */
public class BarDataManager {
  private static TaskQueue calendar;
  private static volatile long cancelStamp;

  private final MWInstrument instrument;
  private BarSize barSize = BarSize.getBarSize(ChartDefaults.getChartPeriod(null));
  private BarData barData = ChartDefaults.getBarData();
  private BarType barType = ChartDefaults.getBarType();
  private boolean extendedHours, rthOnly, axisEnabled = true, disposed;
  volatile boolean finished, loading;
  List<Bar> bars = new ArrayList<>();
  int startIndex, endIndex = -1, barCount;
  Bar currentBar, lastBar;
  WeakRefList<ChartEventListener> barListeners = new WeakRefList<>();
  private final List<Object> listeners = new ArrayList<>(), tickListeners = new ArrayList<>();
  private final List<ReplayListener> replayers = new ArrayList<>();
  private final List<MWInstrument> instruments = new ArrayList<>();
  private final Map<MWInstrument, List<Bar>> instrumentBars = new HashMap<>();
  private final Map<Integer, List<Bar>> barsBySize = new HashMap<>();
  private final Set<Integer> intervals = new TreeSet<>();
  private final List<Position> positions = new ArrayList<>();
  private final List<PositionSummary> summaries = new ArrayList<>();
  private final List<TradeHistory> histories = new ArrayList<>();
  private final List<DataLoadListener> scrollToEnd = new ArrayList<>();
  private int minBars = 1, maxBars, limit;
  private Long timestamp;
  private long loadStamp, since;
  private PercentChangeBar percentChangeBar;
  private long percentChangeTime;
  private DataSeriesImpl series;
  private Object analysisListener;
  // replay
  private ReplaySettings replaySettings;
  private List<Tick> replayTicks = new ArrayList<>();
  private int tickIndex;
  private boolean replayRunning, barSteps;
  private List<Bar> historyBars;
  private List<Tick> cachedTicks;
  private long cachedStart, cachedEnd;
  private int cachedCount;
  private final Map<MWInstrument, Tick> lastTicks = new HashMap<>();
  private float open, high, low, prevClose;

  public BarDataManager(MWInstrument instrument) {
    this.instrument = instrument;
    if (instrument != null) instruments.add(instrument);
  }

  /** The queue chart data is loaded on. */
  public static synchronized TaskQueue getCalendar() {
    if (calendar == null) {
      calendar = new TaskQueue(2);
      calendar.setNamePrefix("Bar loader - ");
      new Thread(calendar).start();
    }
    return calendar;
  }

  /** Makes every load that started before now stop at its next step. */
  public static void cancelLoading() { cancelStamp = System.nanoTime(); }

  // ---- what is loaded

  public final MWInstrument getInstrument() { return instrument; }
  public final MWInstrument getMWInstrument() { return instrument; }
  public final Ticker getTicker() { return instrument == null ? null : Ticker.getTicker(instrument); }
  public final Ticker getInstrument2() { return getTicker(); }
  public final BarSize getBarSize() { return barSize; }
  public final void setBarSize(BarSize b) { if (b != null && !b.equals(barSize)) { barSize = b; clear(); } }
  public final void resetBarSize() { barSize = BarSize.getBarSize(ChartDefaults.getChartPeriod(instrument)); clear(); }
  public final BarData getBarData() { return barData; }
  public final BarData getBarDataType() { return barData; }
  public final BarData getDefaultBarData() { return ServiceHome.supportsBarData(instrument) ? BarData.PRICE : BarData.MIDPOINT; }
  public final void setBarData(BarData d) { barData = d; }
  public final BarType getBarType() { return barType; }
  public final void setBarType(BarType t) { barType = t; }
  /**
   * The session flag its callers set and read under this name (the scanners, back tests, study
   * contexts and charts) is the regular-hours one: true loads the regular trading hours bars only.
   */
  public final boolean isExtendedHours() { return extendedHours; }
  public final void setExtendedHours(boolean b) { if (b != extendedHours) { extendedHours = b; clear(); } }
  public final void setRth(boolean b) { setExtendedHours(b); }
  public final void setRthOnly(boolean b) { rthOnly = b; }
  public final void setAxisEnabled(boolean b) { axisEnabled = b; }
  public final void setPercentChangeBar(PercentChangeBar b, long time) { percentChangeBar = b; percentChangeTime = time; }
  public final int getMinBars() { return minBars; }
  public final void setMinBars(int n) { minBars = Math.max(1, n); }
  public final int getMaxBars() { return maxBars; }
  public final void setMaxBars(int n) { maxBars = n; }
  public final void setMaxBars2(int n) { barCount = n; }
  public final void setLimit(int n) { limit = n; }
  public final Long getTimestamp() { return timestamp; }
  public final void setTimestamp(Long t) { timestamp = t; }
  public final void setTimestamp(long t) throws MWException { timestamp = t; }

  // ---- bars

  public final List<Bar> getBars() { return bars; }
  public final boolean hasBars() { return !bars.isEmpty(); }
  public final boolean hasData() { return hasBars(); }
  public final boolean isReady() { return hasBars() && !loading; }
  public final int getBarCount() { return bars.size(); }
  public final boolean hasEnoughBars() { return bars.size() >= minBars; }
  public final boolean needsMoreBars() { return bars.size() < minBars; }
  public final boolean isBarLimitReached(int max) { return bars.size() >= max; }
  public final Bar getLastBar() { return bars.isEmpty() ? null : bars.get(bars.size() - 1); }
  public final Bar getLastBar2() { return getLastBar(); }
  /** The bar the chart's title shows: the latest one. */
  public final Bar getTitleBounds() { return getLastBar(); }
  /** Tells the ticker's listeners that its values must be read again (the percent-change base moved). */
  public final void notifyTickerProperties() { Ticker t = getTicker(); if (t != null) t.firePropertyChange(new java.beans.PropertyChangeEvent(t, null, null, null)); }
  public final Bar getCurrentBar() { return currentBar != null ? currentBar : getLastBar(); }
  public final Bar getInstrumentData() { return getLastBar(); }
  public final long getLastBarTime() { Bar b = getLastBar(); return b == null ? 0 : b.getTime(); }
  public final long getLastBarEnd() { Bar b = getLastBar(); return b == null ? 0 : b.getEndTime(); }
  public final long getSessionEnd() { return getLastBarEnd(); }
  public final int getCurrentIndex() { return startIndex; }
  public final void setCurrentIndex(int i) { startIndex = clamp(i); currentBar = bars.isEmpty() ? null : bars.get(startIndex); }
  public final void setStartIndex(int i) { setCurrentIndex(i); }
  public final int getLastIndex() { return endIndex; }
  public final void setLastIndex(int i) { endIndex = clamp(i); lastBar = bars.isEmpty() ? null : bars.get(endIndex); }
  private int clamp(int i) { return bars.isEmpty() ? 0 : Math.max(0, Math.min(bars.size() - 1, i)); }
  /** Moves the window by the bars given (the factor is the vertical move, which the window does not take); returns the bars moved. */
  public final int seekBars(int adj, int factor) { int from = startIndex; setCurrentIndex(startIndex + adj); setLastIndex(startIndex + barCount); return startIndex - from; }
  public final int shiftWindow(int index) { return clamp(index); }
  public final int computeBarCount(int visible) { return Math.max(visible * 2, minBars); }
  public final Bar getBarAtTime(long t) { for (Bar b : bars) if (b.containsTime(t)) return b; return null; }
  public final List<Bar> getBarsFor(MWInstrument i) { return i == null || i == instrument ? bars : instrumentBars.getOrDefault(i, new ArrayList<>()); }
  public final List<Bar> getBarsForSize(BarSize size) { return size == null || size.equals(barSize) ? bars : barsBySize.get(size.getIntervalMinutes()); }
  public final Bar getBarAt(MWInstrument i, long t) { return getInstrumentBarAtTime(i, t); }
  public final Bar getInstrumentBarAtTime(MWInstrument i, long t) { for (Bar b : getBarsFor(i)) if (b.containsTime(t)) return b; return null; }
  public final Bar getInstrumentBarAtOrBefore(MWInstrument i, long t) {
    Bar last = null;
    for (Bar b : getBarsFor(i)) { if (b.getTime() > t) break; last = b; }
    return last;
  }
  public final DataSeries getSeries() {
    if (series == null && instrument != null) series = new DataSeriesImpl(bars, barSize, barData, barType, new TickerInstrument(this, getTicker()));
    return series;
  }
  public final DataSeries getCurrentSeries() { return series; }

  // ---- instruments and bar sizes

  public final List<MWInstrument> getInstruments() { return instruments; }
  public final void setInstruments(List l) { instruments.clear(); if (instrument != null) instruments.add(instrument); for (Object o : l) addInstrument((MWInstrument) o); }
  public final boolean hasInstrument(MWInstrument i) { return instruments.contains(i); }
  /** Adds an instrument the studies read; its bars are loaded for the bars held, once for each load of those. */
  public final void addInstrument(MWInstrument i) {
    if (i != null && !instruments.contains(i)) instruments.add(i);
    if (i != null && i != instrument && !bars.isEmpty() && instrumentLoads.put(i, bars) != bars) getCalendar().submit(new InstrumentLoadTask(this, i, null));
  }
  public final void removeInstrument(MWInstrument i) { if (i != instrument) { instruments.remove(i); instrumentBars.remove(i); instrumentLoads.remove(i); } }
  public final void addInterval(int minutes) { intervals.add(minutes); }
  public final void updateIntervals(Set s, Map m) { intervals.clear(); for (Object o : s) intervals.add(((BarSize) o).getIntervalMinutes()); }
  /** Takes the bar sizes the studies need; true when they differ from those held. */
  public final boolean addIntervalsIfChanged(Set s, Map m) {
    Set<Integer> n = new TreeSet<>();
    for (Object o : s) n.add(((BarSize) o).getIntervalMinutes());
    if (n.equals(intervals)) return false;
    intervals.clear();
    intervals.addAll(n);
    return true;
  }

  // ---- loading (on the data queue)

  /** Takes the manager for one load; false once disposed. */
  final synchronized boolean acquire() {
    if (disposed) return false;
    loading = true;
    loadStamp = System.nanoTime();
    notifyLoading(true);
    return true;
  }
  /** Ends the load that acquire began. */
  public final synchronized void reset2() { loading = false; finished = disposed || loadStamp < cancelStamp; notifyLoading(false); }
  public final void startLoading() { loading = true; notifyLoading(true); }
  public final boolean isLoading() { return loading; }
  public final boolean isBackwardLoading() { return loading && startIndex == 0; }
  public final void interrupt() { finished = true; }
  private void notifyLoading(boolean b) { for (ChartEventListener l : barListeners.getAll()) { if (b) l.onDataLoadStart(); else l.onDataLoadEnd(); } }

  /** Loads count bars ending at endTime, keeping visible of them on screen. */
  final void loadBars(long endTime, int count, int visible) throws MWException {
    if (instrument == null || barSize == null) return;
    List<Bar> loaded = fetch(since, endTime, Math.max(count, 1), instrument);
    since = 0;
    bars = loaded;
    series = null;
    setLastIndex(bars.size() - 1);
    setCurrentIndex(bars.size() - Math.max(1, visible));
  }
  /**
   * The bars of an instrument from the workspace database (GET_MARKET_DATA), which asks the data
   * service for those it lacks: count bars up to end (and back to start, when given), or those from
   * start to end when count is 0.
   */
  private List<Bar> fetch(long start, long end, int count, MWInstrument i) throws MWException { return fetch(start, end, count, i, barSize); }
  private List<Bar> fetch(long start, long end, int count, MWInstrument i, BarSize size) throws MWException {
    Collection c = InstrumentHome.getData(instrument, i, size, 0, count, count > 0 ? 0 : start, end, count > 0 ? start : 0, extendedHours, this);
    List<Bar> l = new ArrayList<>();
    if (c != null) for (Object o : c) if (o instanceof Bar) l.add((Bar) o);
    return l;
  }
  final void loadInstrumentBars(MWInstrument i, long endTime, int count) throws MWException {
    instrumentBars.put(i, fetch(0, endTime, Math.max(count, 1), i));
  }
  final void loadRangeInservice(long start, int from, int to) throws MWException { loadBars(start + barSize.getIntervalMinutes() * CommonUtils.MILLIS_PER_MINUTE * Math.max(1, to - from), Math.max(1, to - from), to - from); }
  final void loadTimeRange(long time, int count) throws MWException { loadBars(time, count, barCount); }
  final void reloadInservice() throws MWException { loadBars(ServiceHome.getCurrentTime(), Math.max(bars.size(), minBars), barCount); }
  final void refreshBars() throws MWException { loadBars(ServiceHome.getCurrentTime(), Math.max(bars.size(), minBars), barCount); }
  final void clearSession() throws MWException { bars = new ArrayList<>(); series = null; }
  final void processBars() { for (Bar b : bars) for (ChartEventListener l : barListeners.getAll()) l.onBarUpdated(b); }
  final void fetchRange(int index, int count, boolean notify) { loadWindow(index, count, notify); }
  /** Shows count bars from index and tells the listeners. */
  final void loadWindow(int index, int count, boolean notify) {
    setCurrentIndex(index);
    setLastIndex(index + count);
    if (notify) for (ChartEventListener l : barListeners.getAll()) l.onRangeChanged(startIndex, endIndex, true);
  }
  final void handleError(MWException e) { logLoadError(e); }
  final void logLoadError(MWException e) { CommonUtils.AppLogger.warning("BarDataManager: load of " + instrument + " failed: " + e.getMessage()); }

  private static LoadCallback cb(DataLoadListener l) { return l == null ? null : l::dataLoaded; }
  public final void loadBars(int index, int count) { getCalendar().submit(new ChartRangeTask(this, index, count)); }
  public final void loadBarsAt(long endTime, int count, DataLoadListener l) { barCount = count; getCalendar().submit(new ChartTimeTask(this, endTime, count, l)); }
  public final void loadBarsAsync(long endTime, int count, DataLoadListener l) throws MWException { loadBarsAt(endTime, count, l); }
  public final void loadBarsFrom(long start, long end, int count, DataLoadListener l) { barCount = count; getCalendar().submit(new WindowAdjustTask(this, end, start, cb(l))); }
  public final void loadBarRange(long start, long end, DataLoadListener l) { loadBarsFrom(start, end, Math.max(barCount, minBars), l); }
  public final void loadBarsBetween(long start, long end, int count) { loadBarsFrom(start, end, count, null); }
  public final void loadBarsUntil(long end, int count, int visible) { barCount = visible; getCalendar().submit(new ChartTimeTask(this, end, count, null)); }
  public final void loadBarsWithCallback(long time, int count, int visible, LoadCallback l) { barCount = visible; getCalendar().submit(new ChartTimeTask(this, time, count, l)); }
  /** As loadBarsWithCallback, the bars from start on as well: bars loaded again keep the older ones held. */
  public final void loadBarsWithCallback(long start, long time, int count, int visible, LoadCallback l) { since = start; loadBarsWithCallback(time, count, visible, l); }
  public final void loadRecentBars(int count, DataLoadListener l) { loadBarsAt(ServiceHome.getCurrentTime(), count, l); }
  public final void loadRecentBars(int count, int visible, DataLoadListener l) { loadBarsWithCallback(ServiceHome.getCurrentTime(), count, visible, cb(l)); }
  public final void loadHistory(int count, int visible, DataLoadListener l) { loadRecentBars(count, visible, l); }
  /**
   * Loads count bars before start and the replay of start to end (see startReplayAt) on the calling
   * thread; a range loaded before with the same count is taken again from the cache, as it was
   * before its replay.
   */
  public final void loadCachedRange(long start, long end, int count) throws MWException {
    if (historyBars == null || start != cachedStart || end != cachedEnd || count != cachedCount) {
      loadBars(start, count, count);
      historyBars = new ArrayList<>();
      for (Bar b : bars) historyBars.add(b.copy());
      cachedTicks = replayTicks(start, end);
      cachedStart = start;
      cachedEnd = end;
      cachedCount = count;
    } else {
      bars = new ArrayList<>();
      for (Bar b : historyBars) bars.add(b.copy());
      series = null;
      setLastIndex(bars.size() - 1);
      setCurrentIndex(0);
    }
    replayTicks = cachedTicks;
    tickIndex = 0;
    replayRunning = true;
    open = high = low = 0;
  }
  public final void resetAndLoad(long start, long end, int count) { clear(); historyBars = null; loadCachedRange(start, end, count); }
  public final void setRange(DataLoadListener l) { getCalendar().submit(new ChartIndexTask(this, l)); }
  public final void requestRefresh(boolean reload) { if (reload) getCalendar().submit(new ReloadTask(this, startIndex, barCount)); else getCalendar().submit(new ChartLoadTask(this, null)); }
  public final void refresh() { requestRefresh(false); }
  public final void addScrollToEndListener(DataLoadListener l) { scrollToEnd.add(l); }
  public final void clearCache() { barsBySize.clear(); instrumentBars.clear(); sizeLoads.clear(); instrumentLoads.clear(); }

  /** Appends the bars of the time frames not loaded yet up to now; true when any were added. */
  public final boolean fillTimeFrames() {
    if (instrument == null || barSize == null || loading) return false;
    long from = getLastBarEnd(), now = ServiceHome.getCurrentTime();
    if (from <= 0 || now <= from) return false;
    try {
      boolean added = false;
      for (Bar b : fetch(from, now, 0, instrument))
        if (b.getTime() >= from) { bars.add(b); added = true; }
      if (added) for (DataLoadListener l : new ArrayList<>(scrollToEnd)) l.dataLoaded(true);
      return added;
    } catch (MWException e) {
      logLoadError(e);
      return false;
    }
  }

  // ---- listeners

  public final void addBarListener(ChartEventListener l) { barListeners.add(l); }
  public final List<ChartEventListener> getBarListeners() { return barListeners.getAll(); }
  public final void notifyBarListeners() { for (ChartEventListener l : barListeners.getAll()) l.onRefresh(); }
  public final void addListener(Object l) { if (!listeners.contains(l)) listeners.add(l); }
  public final void removeListener(Object l) { listeners.remove(l); }
  public final void addTickListener(Object l) { if (!tickListeners.contains(l)) tickListeners.add(l); }
  public final void removeTickListener(Object l) { tickListeners.remove(l); }
  public final void setAnalysisListener(Object l) { analysisListener = l; }
  /** Follows the live price of the instrument in the last bar; force renews the subscription. */
  public final void subscribeTicker(boolean force) {
    Ticker t = getTicker();
    if (t == null || (subscribed && !force)) return;
    t.removePropertyChangeListener("lastPrice", tickerListener);
    t.addPropertyChangeListener("lastPrice", tickerListener);
    subscribed = true;
  }
  private boolean subscribed;
  private final java.beans.PropertyChangeListener tickerListener = e -> {
    Bar b = getLastBar();
    if (b == null || replayRunning || !(e.getNewValue() instanceof Float)) return;
    float p = (Float) e.getNewValue();
    b.setClose(p);
    if (p > b.getHigh()) b.setHigh(p);
    if (p < b.getLow()) b.setLow(p);
    for (ChartEventListener l : barListeners.getAll()) l.onBarUpdated(b);
  };

  // ---- replay

  public final ReplaySettings getReplaySettings() { return replaySettings; }
  public final void setReplaySettings(ReplaySettings s) { replaySettings = s; }
  public final void addReplayer(ReplayListener r) { if (!replayers.contains(r)) { replayers.add(r); r.setReplayManager(this); } }
  public final void removeReplayer(ReplayListener r) { replayers.remove(r); }
  public final boolean isReplaying() { return replayRunning; }
  public final boolean isReplayRunning() { return replayRunning; }
  public final boolean isReplayFinished() { return tickIndex >= replayTicks.size(); }
  /** Starts a replay from the time given, with count bars of history before it (see replayTicks). */
  public final void startReplayAt(long time, int count, DataLoadListener l) {
    replayTicks = new ArrayList<>();
    tickIndex = 0;
    replayRunning = true;
    open = high = low = 0;
    loadBarsAt(time, count, ok -> {
      replayTicks = replayTicks(time, ServiceHome.getCurrentTime());
      if (!replayTicks.isEmpty()) for (ReplayListener r : new ArrayList<>(replayers)) r.initReplay(replayTicks.get(0));
      if (l != null) l.dataLoaded(ok);
    });
  }
  /**
   * The ticks a replay from start to end plays, as the replay settings say: the recorded ticks, or
   * the stored minute bars or bars of the chart's size after the history. Each bar gives its open,
   * its two extremes (the nearer one first) and its close; with generated ticks they follow one
   * another through the bar, else they share its start and nextTick plays the bar in one step.
   */
  private List<Tick> replayTicks(long start, long end) {
    ReplaySettings settings = replaySettings != null ? replaySettings : new ReplaySettings();
    ReplayData source = barSize == null ? ReplayData.TICK : settings.getSourceData(barSize);
    barSteps = source != ReplayData.TICK && !settings.isGenerateTicks();
    List<Tick> l = new ArrayList<>();
    try {
      if (source == ReplayData.TICK) {
        List t = ServiceHome.getTicksByTimePeriod2(this, instrument, false, start, end);
        if (t != null) for (Object o : t) if (o instanceof Tick) l.add((Tick) o);
      } else {
        BarSize size = source == ReplayData.MINUTE ? BarSize.getBarSize(BarSizeType.LINEAR, 1) : barSize;
        long after = getLastBarEnd();
        for (Bar b : fetch(start, end, 0, instrument, size)) {
          if (b.getTime() < after) continue;
          float o = b.getOpenPrice(barData, null), h = b.getHighPrice(barData, null), lo = b.getLowPrice(barData, null), c = b.getClosePrice(barData, null);
          long t = b.getTime(), step = settings.isGenerateTicks() ? (b.getEndTime() - t) / 4 : 0;
          boolean up = c >= o;
          l.add(new Tick(o, 0, t, true));
          l.add(new Tick(up ? lo : h, 0, t + step, !up));
          l.add(new Tick(up ? h : lo, 0, t + 2 * step, up));
          l.add(new Tick(c, (int) b.getVolume(), t + 3 * step, up));
        }
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("BarDataManager: no data to replay for " + instrument + ": " + e);
    }
    for (Tick t : l) t.setSource(replaySettings);
    return l;
  }
  public final void stopReplay(boolean keep) { replayRunning = false; if (!keep) { replayTicks = new ArrayList<>(); tickIndex = 0; } }
  public final void stop() { stopReplay(false); }
  public final Tick getNextTick() { return isReplayFinished() ? null : replayTicks.get(tickIndex); }
  /** The tick played last; before any, the last bar's close at its end. */
  public final Tick getCurrentTick() {
    if (tickIndex > 0 && !replayTicks.isEmpty()) return replayTicks.get(Math.min(tickIndex, replayTicks.size()) - 1);
    Bar b = getLastBar();
    return b == null ? null : new Tick(b.getClosePrice(barData, null), 0, b.getEndTime(), true);
  }
  /** Plays the next tick into the bars and the replayers; true once the replay is complete. */
  public final boolean nextTick() throws MWException {
    Tick t = getNextTick();
    if (t == null) return true;
    tickIndex++;
    lastTicks.put(instrument, t);
    Bar b = getLastBar();
    if (b != null && b.containsTime(t.getTime())) b.applyTick(t, instrument, false);
    else if (barSize != null) bars.add(b = Bar.createFromTick(instrument, barSize, barStart(t.getTime()), t));
    // the bar is forming until its last tick has been played
    Tick n = getNextTick();
    if (b != null) b.setLocked(n == null || !b.containsTime(n.getTime()));
    for (ReplayListener r : new ArrayList<>(replayers)) r.replayTick(t);
    // a bar replayed without generated ticks plays in one step
    if (barSteps && n != null && n.getTime() == t.getTime()) return nextTick();
    return isReplayFinished();
  }
  /** The start of the bar holding the time: on the chart's bar size from the last bar. */
  private long barStart(long time) {
    Bar b = getLastBar();
    long size = barSize.getIntervalMinutes() * CommonUtils.MILLIS_PER_MINUTE;
    return b == null || size <= 0 ? time : time - Math.floorMod(time - b.getTime(), size);
  }
  /** Day statistics of the replay so far. */
  public final void updateDayStats() {
    Tick t = getCurrentTick();
    if (t == null) return;
    float p = t.getPrice();
    if (open == 0) { open = p; prevClose = bars.size() > 1 ? bars.get(bars.size() - 2).getClose() : p; }
    high = high == 0 ? p : Math.max(high, p);
    low = low == 0 ? p : Math.min(low, p);
  }
  /** Replays up to the time given. */
  public final void advanceTo(long time) throws MWException { Tick t; while ((t = getNextTick()) != null && t.getTime() <= time) nextTick(); }
  public final long getCurrentTime() { Tick t = getCurrentTick(); return t == null ? ServiceHome.getCurrentTime() : t.getTime(); }
  public final float getOpenPrice() { return open; }
  public final float getHighPrice() { return high; }
  public final float getLowPrice() { return low; }
  public final float getPrevClose() { return prevClose; }
  private Tick last(MWInstrument i) { return lastTicks.get(i); }
  public final float getLastPrice(MWInstrument i) { Tick t = last(i); return t == null ? 0 : t.getPrice(); }
  public final float getBidPrice(MWInstrument i) { Tick t = last(i); return t == null ? 0 : t.getBid(); }
  public final float getAskPrice(MWInstrument i) { Tick t = last(i); return t == null ? 0 : t.getAsk(); }
  public final long getLastSize(MWInstrument i) { Tick t = last(i); return t == null ? 0 : t.getVolume(); }
  public final long getLastTime(MWInstrument i) { Tick t = last(i); return t == null ? 0 : t.getTime(); }
  public final float getOpen(MWInstrument i) { return i == instrument ? open : 0; }
  public final float getHigh(MWInstrument i) { return i == instrument ? high : 0; }
  public final float getLow(MWInstrument i) { return i == instrument ? low : 0; }
  public final float getPrevClose(MWInstrument i) { return i == instrument ? prevClose : 0; }
  public final void addPosition(Position p) { positions.add(p); }
  public final void addSummary(PositionSummary s) { summaries.add(s); }
  public final void addHistory(TradeHistory h) { histories.add(h); }

  // ---- life cycle

  public final void reset() { stopReplay(false); clear(); }
  public final void clear() { bars = new ArrayList<>(); series = null; startIndex = 0; endIndex = -1; currentBar = lastBar = null; barsBySize.clear(); }
  public final boolean isDisposed() { return disposed; }
  public final void close() { finished = true; stopReplay(false); }
  public final void dispose() {
    close();
    Ticker t = getTicker();
    if (t != null) t.removePropertyChangeListener("lastPrice", tickerListener);
    subscribed = false;
    disposed = true;
    barListeners.clear();
    listeners.clear();
    tickListeners.clear();
    replayers.clear();
    clear();
  }

  /** The bars held when each instrument's bars were last asked for (see addInstrument). */
  private final Map<MWInstrument, List<Bar>> instrumentLoads = new HashMap<>();

  /** Loads the bars of another size a study reads (see getBarsForSize) over the time of the bars held, once for each load of those. */
  public final void addBarSize(BarSize size) {
    List<Bar> held = bars;
    if (size == null || size.equals(barSize) || held.isEmpty() || sizeLoads.put(size.getIntervalMinutes(), held) == held) return;
    getCalendar().submit(new task.AbstractTask() {
      @Override
      public void execute() {
        if (!acquire()) return;
        try {
          barsBySize.put(size.getIntervalMinutes(), fetch(held.get(0).getTime(), held.get(held.size() - 1).getEndTime(), 0, instrument, size));
        } catch (MWException e) {
          logLoadError(e);
        } finally {
          reset2();
          if (!finished) for (ChartEventListener l : barListeners.getAll()) l.onLoaded(true);
        }
      }
    });
  }
  /** The bars held when the bars of each other size were last asked for (see addBarSize). */
  private final Map<Integer, List<Bar>> sizeLoads = new HashMap<>();
}
