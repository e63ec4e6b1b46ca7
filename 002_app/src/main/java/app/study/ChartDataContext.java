/*
 * Gives studies their input series, clock, time zone, defaults and signal handling, built around a
 * BarDataManager and an optional StudyWrapper. initDataManager picks the ticker (the study model's
 * if set, else the manager's), wraps it in a TickerInstrument, and creates or re-points the main
 * DataSeriesImpl. getDataSeries(BarSize) serves other bar sizes from a synchronized cache,
 * rebuilding an entry when its settings and bars no longer match. Every series served from the
 * cache is clipped to the main series' visible time window. signal flags a bar per key, sends an
 * alert from a submitted task when settings allow, and queues keys for strategies.
 */
package app.study;

import app.bar.Tick;
import app.chart.BarDataManager;
import app.chart.Graph;
import app.drawing2.StudyModel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class manages the DataSeries objects that hold the input data for studies.
 */
public final class ChartDataContext implements DataContext {
    /**
     * With a chart, defaults come from the chart and figure, and the data manager from the graph
     * settings' analysis. Without one, defaults use the current themes and no manager is set, so
     * getDataSeries returns null.
     */
    public ChartDataContext(StudyWrapper chart, ExtendedDrawable figure) {
        this.chart = chart;
        if (chart != null)
            defaults = new ThemeDefaults(chart, figure);
        else
            defaults = new ThemeDefaults(ChartTheme.getTheme(), BarTheme.getTheme());
        if(chart != null) {
            initDataManager(chart.getGraph().getSettings().getAnalysis());
        }
    }

    /**
     * The chart field stays null here, so signal and isSignalEnabled return early and
     * getDataSeries skips the study-model check. The series is assigned before initDataManager, so
     * that call re-points it to the new instrument instead of building one.
     */
    public ChartDataContext(StudyWrapper chart, DataSeriesImpl series, BarDataManager dm) {
        this.chart = null;
        this.dataSeries = series;
        this.initDataManager(dm);
        defaults = new ThemeDefaults(ChartTheme.getTheme(), BarTheme.getTheme());
    }

    /**
     * Releases the instrument and drops the main series; the cache and data manager are kept.
     */
    public final void dispose() {
        dataSeries = null;
        if (instrument != null) {
            instrument.destroy();
        }
        instrument = null;
    }

    /**
     * During a replay with a current tick, returns that tick's time; otherwise the service's
     * current time.
     */
    @Override
    public final long getCurrentTime() {
        if (dataManager != null && dataManager.isReplayRunning()) {
            Tick curTick = dataManager.getCurrentTick();
            if (curTick != null) return curTick.getTime();
        }
        return ServiceHome.getCurrentTime();
    }

    /**
     * Falls back to the JVM default zone without a chart or graph.
     */
    @Override
    public final TimeZone getTimeZone() {
        if (chart == null || chart.getGraph() == null) return TimeZone.getDefault();
        return chart.getGraph().getSettings().getTimeZone();
    }
    
    /**
     * A null t2 means the manager's ticker. When that ticker is already the instrument's, the
     * existing series is kept. Otherwise a new instrument and main series are built, and cached
     * entries are later rebuilt by getDataSeries(BarSize) when their bars differ.
     */
    public final void setTicker2(Ticker t2) {
      if (dataManager==null) {
        CommonUtils.AppLogger.severe("DatContextImpl::setTicker() data manager is null!");
        CommonUtils.dumpStack();
        return;
      }
      Ticker ticker = t2 == null? dataManager.getTicker():t2;
      if (ticker==null) return;
      if (this.instrument!=null && this.instrument.getTicker()==ticker) return;
      instrument = new TickerInstrument(dataManager,ticker);
      dataSeries = new DataSeriesImpl(dataManager.getBarsFor(ticker.getInstrument()), dataManager.getBarSize(), dataManager.getBarData(), dataManager.getBarType(), instrument);
      dataSeries.setDataProvider(chart);
    }
    
    /**
     * The study model's ticker, when present, overrides the manager's. An existing main series is
     * kept and only given the new instrument. The cache is emptied so no series built for the old
     * manager or instrument is served.
     */
    final void initDataManager(BarDataManager bars) {
      if (bars==null) return;
      Ticker ticker = bars.getTicker();
      StudyModel model;
      if (chart!=null && (model = chart.getStudyModel())!=null && model.getTicker()!=null) 
        ticker = model.getTicker();
      instrument = new TickerInstrument(bars,ticker);
      dataManager = bars;
      if (dataSeries==null) {
        dataSeries = new DataSeriesImpl(dataManager.getBarsFor(ticker.getInstrument()), dataManager.getBarSize(), dataManager.getBarData(), dataManager.getBarType(), instrument);
        dataSeries.setDataProvider(chart);
      } else if (dataSeries!=null) {
        dataSeries.setInstrument(instrument);
      }
      if (dataSeriesCache!=null)
        dataSeriesCache.clear();
    }

    final BarDataManager getDataManager() {
      return dataManager; 
    }
    @Override
    public final Instrument getInstrument() { return instrument; }
    /**
     * Returns the main series unless the study model asks for a bar size other than the chart's
     * (compared by reference); that size is then served by getDataSeries(BarSize).
     */
    @Override
    public final DataSeries getDataSeries() {
        if (chart==null) return dataSeries;
        StudyModel model = chart.getStudyModel();
        if (model==null) return dataSeries;
        if (model.getBarSize()==null || model.getBarSize()==getChartBarSize())
          return dataSeries;
        return getDataSeries(model.getBarSize());
    }

    /** Our instrument, this might be different from the datamanager instrument if were using a different ticker! */
    private TickerInstrument instrument;

    /**
     * A null series is still stored, after a stack trace is logged.
     */
    final void setDataSeries(DataSeriesImpl series) {
        if(series == null) {
            CommonUtils.dumpStack();
        }
        dataSeries = series;
    }

    /** Get other barsizes from chart and cache them, a bit faster */
    @Override
    public final DataSeries getDataSeries(BarSize size) {
      // With no manager there is nothing to build from. Asking for the main series' own size
      // caches and returns that series.
      if (dataManager==null) return null;
      if (CommonUtils.areEqual(size,dataSeries.getBarSize())) {
        dataSeriesCache.put(size, dataSeries);
        return dataSeries;
      }
      
        List bars = dataManager.getBarsForSize(size);

        DataSeriesImpl value = (DataSeriesImpl)dataSeriesCache.get(size);
        // A cached entry is dropped only when its bar data, bar type or instrument differ and its
        // bars also differ, by count or by first bar. With 200 bars in both lists and equal first
        // bars it is reused despite the mismatch.
        if (value!=null && (value.getBarData()!=dataManager.getBarData() || value.getBarType()!=dataManager.getBarType() || value.getInstrument()!=instrument)) {
          if (bars.size()!=value.getBars().size()) // if size is different we for sure need to re-create 
            value = null;
          else if (!CommonUtils.isEmpty(bars) && !CommonUtils.isEmpty(value.getBars())) {
            if (!CommonUtils.areEqual(bars.get(0), value.getBars().get(0))) 
              value = null;
          }
        }
        // New series use the candlestick type when the study model wants real values, else the
        // manager's type; chart.getStudyModel() must not be null when chart is set.
        if (value == null) {
            Enums.BarType barType = Enums.BarType.CANDLESTICK;
            if (chart != null && !chart.getStudyModel().isUseRealValues()) barType = dataManager.getBarType();
            value = new DataSeriesImpl(bars, size, dataManager.getBarData(), barType,instrument);
            clipToVisibleRange(value);
            dataSeriesCache.put(size, value);
        } else {
            // The reused series is given the new list, then clipped against it.
            value.setData(bars, size);
            clipToVisibleRange(value);
        }
        return value;
    }

    /**
     * Resets the cache of each cached series; the main series is reset only if it is in the cache.
     */
    final void refreshSeries() {
        if (dataSeriesCache == null) return;

        for (DataSeriesImpl dataSeries : (Collection<DataSeriesImpl>)dataSeriesCache.values()) {
            dataSeries.resetCache();
        }
    }

    /**
     * Re-clips every cached series to the main series' current visible window.
     */
    final void reapplyWindows() {
      for (DataSeriesImpl dataSeries : (Collection<DataSeriesImpl>)dataSeriesCache.values()) {
        clipToVisibleRange(dataSeries);
      }
    }
    /**
     * Sets the index window of ds to the main series' visible time span. A negative start index
     * becomes 0, and an end before the start becomes the last index: on 50 bars, with the start at
     * 10 and an end lookup of -1, the window is 10 to 49.
     */
    private void clipToVisibleRange(DataSeriesImpl ds) {
      if (ds==null || dataSeries==null) return;
      if (!ds.hasData()) return;
      int win0,win1;
      win0 = ds.findIndex(dataSeries.getVisibleStartTime());
      if (win0<0) win0=0;
      ds.setStartIndex(win0);
      win1 = ds.findIndex(dataSeries.getVisibleEndTime());
      if (win1<win0) win1=ds.size()-1;
      ds.setEndIndex(win1);
    }
    
    /**
     * Keyed by BarSize, holding DataSeriesImpl values; the main series is stored here too when
     * requested at its own size.
     */
    private Map dataSeriesCache = Collections.synchronizedMap(new HashMap());

    private Defaults defaults;
    private BarDataManager dataManager;
    private DataSeriesImpl dataSeries;

    @Override
    public final void signal(final int index, final Object key, final String message, final Object value) {
        // The local copy gives the checks and the lambda one reference even if the field is
        // reassigned.
        final StudyWrapper chart = this.chart;
        if (chart == null) return;

        if (chart.getStudyInfo()==null) {
          CommonUtils.AppLogger.warning("DataContextImpl::signal() study info not found! key: "+key+" message: "+message+" value: "+value);
          return;
        }
        final boolean strategy = chart.getStudyInfo().isStrategy();
        // With signals disabled, only strategies continue, and only to queue the key.
        if (!signalsEnabled && !strategy) return;
        DataSeriesImpl series = (DataSeriesImpl) getDataSeries();
        if (series == null) {
            CommonUtils.AppLogger.warning("DataContextImpl::signal() data series not found! key: "+key+" message: "+message+" value: "+value);
            return;
        }

        // Once the flag is set for an index and key, later calls for them return here. Only the
        // last two bars can fire: in a 100-bar series, indices 98 and 99.
        if (series.isFlagSet(index, key)) return;
        if (index != series.size() - 1 && index != series.size() - 2) return;
        series.setFlag(index, key, true);

        String sigKey = null;
        // Enum keys use their name and other keys toString; a null key stays null, which is also
        // the default-settings lookup.
        if (key != null) sigKey = key.getClass().isEnum() ? ((Enum)key).name() : key.toString();
        boolean alertsEnabled = signalsEnabled;
        SignalSettings ss = chart.getStudyModel().getSignalSettings(sigKey);
        if (ss == null) ss = chart.getStudyModel().getSignalSettings(null);
        // Alerts need enabled signal settings and the alerts entitlement. A missing descriptor is
        // only logged, and the alert then has no signal name.
        if (ss == null || !ss.isEnabled() || !Entitlements.hasAlerts()) {
            alertsEnabled = false;
        }
        final SignalDescriptor sigdes = chart.getRuntimeDescriptor().getSignal(key);
        if (sigdes == null) {
            CommonUtils.AppLogger.warning("DataContextImpl::signal() signal descriptor not found: "+key);
        }

        // Ensure the bar size matches
        if (ss != null && !ss.isAllBarSizes() && !CommonUtils.areEqual(series.getBarSize(), ss.getBarSize())) {
            alertsEnabled = false;
        }

        final boolean doAlerts = alertsEnabled;
        final SignalSettings settings = ss;
        if (doAlerts) {
            // Built on a task submitted to Context, so the graph, instrument and bar size are read
            // when the task runs.
            Context.submitTask(() -> {
                Graph graph = chart.getGraph();
                Alert alert = new Alert();
                alert.setGraph(graph);
                alert.setInstrument(chart.getInstrument());
                if (graph.isReplay2()) {
                    alert.setReplay(true);
                    alert.setReplayInstrument(graph.getInstrument4());
                }
                alert.setName(chart.toString());
                if(sigdes != null) {
                    alert.setSignalName(sigdes.getLabel(chart.getStudy().getSettings()));
                }
                alert.setSignal(true);
                alert.setMessage(message);
                alert.setBarSize(getDataSeries().getBarSize());
                alert.setLastActivated(ServiceHome.getCurrentTime());
                alert.setShowAlert(settings.isShowAlert());
                alert.setPlaySound(settings.isPlaySound());
                alert.setUsePresetSound(settings.isUsePresetSound());
                alert.setSendEmail(settings.isSendEmail());
                alert.setAttachImage(settings.isAttachImage());
                alert.setEmailAddress(settings.getEmailAddress());
                alert.setSoundFile(settings.getSoundFile());

                // Doubles are stored and formatted as prices by the graph; any other value is
                // stored only as text.
                if (value instanceof Double) {
                  alert.setLastTriggeredValue(CommonUtils.toDouble(value));
                  alert.setFormattedLastTriggeredValue(graph.formatPrice(CommonUtils.toDouble(value)));
                } else {
                  alert.setFormattedLastTriggeredValue(CommonUtils.valueToString(value));
                }
                alert.doNotification();
            });
        }
        // Strategies queue the key whether or not an alert was sent.
        if(strategy) {
            chart.queueSignal(key);
        }
    }

    /**
     * Same settings and entitlement check as signal, but the settings are looked up by
     * CommonUtils.valueToString(key) and there is no bar-size check.
     */
    @Override
    public final boolean isSignalEnabled(Object key) {
        if (!signalsEnabled) return false;

        final StudyWrapper chart = this.chart;
        if (chart == null) return false;

        StudyModel model = chart.getStudyModel();
        if (model==null) return false;
        SignalSettings ss = model.getSignalSettings(CommonUtils.valueToString(key));
        if (ss == null) ss = model.getSignalSettings(null);
        if (ss == null || !ss.isEnabled() || !Entitlements.hasAlerts()) return false;

        return true;
    }

    @Override
    public final boolean isLoadingData() {
        return dataManager.isLoading();
    }

    @Override
    public final Defaults getDefaults() {
        return defaults;
    }

    @Override
    public final boolean isRTH() {
        return dataManager.isExtendedHours();
    }

    public final BarSize getChartBarSize() {
        if (dataManager==null) return null;
        return dataManager.getBarSize();
    }

    /**
     * Empties the cache; the main series and the manager are kept.
     */
    final void clearSeries() {
      dataSeriesCache.clear();
    }

    private StudyWrapper chart;
    /**
     * Starts true; disableSignals sets it false and nothing here sets it back.
     */
    private boolean signalsEnabled = true;

    public final void disableSignals(boolean value) {
        // After this call, isSignalEnabled returns false and signal only queues strategy signals.
        signalsEnabled = false;
    }

    /**
     * Turns change recording on for the main series and for each cached one.
     */
    public final void enableSeriesUpdates() {
        if (dataSeries != null) {
            dataSeries.setRecordingChanges(true);
        }
        for (DataSeriesImpl series : (Collection<DataSeriesImpl>)dataSeriesCache.values()) {
            series.setRecordingChanges(true);
        }
    }

    /**
     * Turns recording off and flushes pending changes, first for the main series, then for each
     * cached one.
     */
    public final void disableSeriesUpdates() {
        if (dataSeries != null) {
            dataSeries.setRecordingChanges(false);
            dataSeries.flushChanges();
        }
        for (DataSeriesImpl series : (Collection<DataSeriesImpl>)dataSeriesCache.values()) {
            series.setRecordingChanges(false);
            series.flushChanges();
        }
    }
}
