/*
 * Adapts a Study to a chart graph. It builds the study's data and draw contexts, and an order
 * context for strategies, then feeds the study bar lists through setBars and visible ranges
 * through setRange. Live bar open, update and close events go to the study with the data context,
 * then again with the order context while the strategy is active. Bars flow from the graph's
 * BarDataManager into the DataSeriesImpl in barData, which ChartDataContext exposes to the study;
 * needsReload carries a pending full recalculation from onActivate, reset3, an instrument switch
 * or a not-ready setBars into the next ready setBars. Figures are filtered by visibility into the
 * inherited list and pushed to PlotItem wrappers, one for the price panel and one per extra plot
 * key, each on a StudyGraph registered in the chart's AnalysisDocument. Strategy sessions switch
 * the study between ACTIVE and DORMANT by clock time in the settings' time zone, and refresh
 * disposes every context.
 */
package app.study;

import app.ui.settings.StudyDialog2;

import app.chart.BarDataManager;
import app.chart.ChartSettings;
import app.chart.Graph;

import app.chart2.HoverOverlay;
import app.chart2.ValueAxis;

import app.data.InputValue;
import app.data.PriceGraph;
import app.data.StudyGraph;

import app.drawing2.AnalysisDocument;
import app.drawing2.Descriptor;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;

import app.action.ChartActions;

import app.layout.UiUtil;

import app.api.AbstractFigure;
import app.api.DrawableArea;
import app.api.GraphicItem;

import app.strategy.ui.StrategyPanel;

import actions.ActionGroup;

import app.bar.Bar;

import com.melsanex.common.CommonUtils;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums.EntryState;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The wrapper registers as a StudyFactory listener when built, unregisters in refresh and
 * deselectItem, and listens to its study's property changes so that figure changes are redrawn.
 */
public final class StudyWrapper extends StudyWrapper2 implements StudyInfoListener, PropertyChangeListener, StudyElement {

    /**
     * Replaced in place by onStudyInfo when a new class for the same study ID and namespace
     * arrives; the old instance is destroyed first.
     */
    private Study study;
    /**
     * Null until the first setBars and again after refresh. It is rebuilt when the bar size, the
     * chart's bar data object, the bar type or the symbol changes, and refreshBarData rebuilds it
     * when the instrument changes.
     */
    private DataSeriesImpl barData;
    /**
     * Set to null by refresh; queueSignal, initialize and onBarUpdate return at once while it is
     * null, so bar events stop reaching the study after teardown.
     */
    private DrawContextAdapter drawContext;
    private ChartDataContext dataContext;
    /**
     * Created only for strategy study infos. The PnL, position and entry-price getters return 0
     * while it is null.
     */
    private OrderContextImpl strategyContext;
    /**
     * Guarded by its own monitor. queueSignal adds each object once, and flushSignals hands them
     * to onSignal before the strategy's next bar callback and then empties the list.
     */
    private List pendingSignals = new ArrayList<>();
    /**
     * Plot item for the study's __PRICE__ plot inside the crosshair info graph; null whenever
     * nothing of the study is drawn there.
     */
    private PlotItem priceWrapper;
    /**
     * Maps each plot key other than __DEFAULT__ and __PRICE__ to a PlotItem drawn on its own
     * StudyGraph panel; updateFigures iterates a copy of its values.
     */
    private Map plotWrappers = Collections.synchronizedMap(new HashMap<>(1));
    /**
     * Cache for refreshInputsValid; updateSettings and repaint clear it so that input sources are
     * resolved again against the graph.
     */
    private boolean inputsValid = false;
    /**
     * Set by activate only when the study supports sessions, the series is intraday and at least
     * one session is enabled; findSession returns null while it is false.
     */
    private boolean sessionsEnabled = false;
    /**
     * True while activate, deactivate or a session start runs. During that time isStrategyActive
     * reports false and every bar callback skips its strategy part.
     */
    private boolean sessionTransitioning = false;
    /**
     * Re-entry guard for updateSessionState, so a session callback that leads back into a bar
     * event does not start a second session check.
     */
    private boolean inSessionUpdate = false;
    private StrategyPanel orderMonitor;
    /**
     * The session the strategy is in. Its end time, added to the start of the current day, decides
     * when updateSessionState moves the study to DORMANT.
     */
    private TimeFrame activeSession = null;
    /**
     * Set by onActivate, reset3, refreshBarData and a setBars that found the data not ready. The
     * next ready setBars then clears the study's state and recalculates fully instead of only
     * appending, and clears this flag.
     */
    private boolean needsReload = false;
    /**
     * Resolved lazily by getUiComponent from the study model's component ID; while that ID is null
     * it stays null and is looked up again on each call.
     */
    private ExtendedDrawable uiComponentContext;

    /**
     * The data context must be set on the study before onLoad, because onLoad receives that
     * context's defaults. The overlay value axis built at the end needs getPlot2, which reads the
     * study's runtime descriptor.
     */
    public StudyWrapper(Study study, StudyModel studyModel, Graph graph) {
        super(studyModel, graph);
        this.study = study;
        this.dataContext = new ChartDataContext(this, getUiComponent());
        this.study.setDataContext(dataContext);
        this.study.setSettings(studyModel.getSettings());
        this.study.addPropertyChangeListener(this);
        this.drawContext = new DrawContextAdapter(this, getUiComponent());
        if (getStudyInfo().isStrategy()) this.strategyContext = new OrderContextImpl(this);

        // Add actions
        ActionGroup group = new ActionGroup(getMessage("LBL_EDIT"));
        // The show-legend entry is offered only when isLegendVisible2 holds; the edit and delete
        // entries are always added.
        if (isLegendVisible2()) group.addDescriptor(ChartActions.SHOW_LEGEND);
        group.addDescriptor(ChartActions.EDIT_STUDY);
        group.addDescriptor(ChartActions.DELETE);
        addPopupGroup(group);
        // Registering with StudyFactory is what lets onStudyInfo swap in a reloaded study class
        // later.
        StudyFactory.addListener(this);
        study.onLoad(dataContext.getDefaults());
        // Overlay headers never get an axis. A non-overlay study placed on a StudyGraph whose
        // study is another wrapper with the same unique ID skips it too; every other case builds
        // one.
        boolean createOverlayLayout = true;
        if (!study.getHeader().overlay()) {
            if (graph instanceof StudyGraph) { // only the first study gets an overlay layout
                StudyGraph sg = (StudyGraph) graph;
                if (sg.getStudy() != this && sg.getStudy() != null
                        && CommonUtils.isEqual(studyModel.getStudyInfo().getUniqueID(), sg.getStudy().getStudyContext().getStudyInfo().getUniqueID()))
                    createOverlayLayout = false;
            }
        } else
            createOverlayLayout = false;
        if (createOverlayLayout) {
            Plot defPlot = getPlot2();
            overlayLayout = new ValueAxis();
            overlayLayout.setEnabled(defPlot.isFormatMK());
            overlayLayout.setMinTickSize(getReferenceValue());
            overlayLayout.setChart(this.graph.getChartSettings());
            overlayLayout.setLeftWidth(this.graph.getMaxPanelWidth());
            overlayLayout.setRightWidth(this.graph.getPanelsHeight());
            // Axis insets come from the saved plot descriptor when the model has one, using its
            // index and depth; otherwise they come from the default plot's top and bottom pixel
            // insets.
            Descriptor d = getStudyContext().getPlot(getPlotName());
            overlayLayout.setTopPadding((d == null) ? defPlot.getTopInsetPixels() : d.getIndex());
            overlayLayout.setBottomPadding((d == null) ? defPlot.getBottomInsetPixels() : d.getDepth());
        }
    }




    /*
     * ****************************************************************************
     * ** Business methods
     * **
     * ****************************************************************************
     */
    @Override
    public final void onDoubleClick(Point p) {
        // Unsupported study infos ignore double clicks. Under JavaFX a StudyDialog2 opens
        // directly; otherwise the EDIT_STUDY action runs.
        if (!getStudyInfo().isSupported())
            return;
        if (UiUtil.isJavaFx()) {
            StudyDialog2 dlg = new StudyDialog2(this, false);
            dlg.show();
            return;
        }
        runAction(ChartActions.EDIT_STUDY);
    }

    @Override
    public final boolean isSelectable3() {
        return false;
    }

    /**
     * Caches the first non-null figure found; graph.getFigure is consulted only while nothing is
     * cached and the model has a component ID.
     */
    private ExtendedDrawable getUiComponent() {
        if (uiComponentContext != null)
            return uiComponentContext;

        Object componentId = getStudyContext().getComponentId();
        if (componentId != null)
            uiComponentContext = (ExtendedDrawable) graph.getFigure(componentId);
        return uiComponentContext;
    }

    /**
     * Passes the text to the order context as its base currency code. It does nothing for
     * non-strategies; setAccount calls it with the account ID.
     */
    public final void setPlotLabel(String l) {
        if (strategyContext != null)
            strategyContext.setBaseCurrencyCode(l);
    }

    /**
     * Returns the currency that the order context resolves, or null when the study is not a
     * strategy.
     */
    public final String getOrderLabel() {
        if (strategyContext == null)
            return null;
        return strategyContext.resolveCurrency();
    }

    @Override
    public final DataContext getDataContext() {
        return dataContext;
    }

    @Override
    public final Plot getPlot2() {
        // Null until the study exists and has a runtime descriptor.
        if (study == null || study.getRuntimeDescriptor() == null)
            return null;

        return study.getRuntimeDescriptor().getDefaultPlot();
    }

    @Override
    public final String getPlotName() {
        // Overlay studies draw in the price panel, so their own plot key is __PRICE__; every other
        // study uses __DEFAULT__.
        if (getStudyInfo().isOverlay())
            return "__PRICE__";
        return "__DEFAULT__";
    }

    @Override
    public final DrawContext getDrawContext() {
        return drawContext;
    }

    @Override
    public final Study getStudy() {
        return study;
    }

    /** The series the study computes on and is drawn from: the chart's bars, or those of the study's own bar size. */
    @Override
    public final DataSeriesImpl getMainSeries() {
        // When barData or the context is null, barData itself is returned, so this is null before
        // the first setBars; otherwise the context's series is returned, which can differ from
        // barData.
        return dataContext == null || barData == null ? barData : (DataSeriesImpl) dataContext.getDataSeries();
    }

    /**
     * Handles a newly loaded study class. Nothing happens after disposal, before the first
     * setBars, or when the ID or namespace differs. If StudyFactory cannot build a study the old
     * one stays; otherwise settings are applied, then onActivate and onFinish recompute over the
     * bars already held.
     */
    @Override
    public final void onStudyInfo(StudyInfo studyInfo) {
        if (isDisposed() || this.studyInfo == null || barData == null)
            return;
        if (!CommonUtils.isEqual(studyInfo.getID(), this.studyInfo.getID()) || !CommonUtils.isEqual(studyInfo.getNamespace(), this.studyInfo.getNamespace()))
            return;

        Study s = StudyFactory.createStudy2(studyInfo, getChartTheme(), getBarTheme());
        if (s == null) {
            CommonUtils.logger.warning("StudyWrapper::studyClassLoaded() unable to create study! " + studyInfo.getID());
            return;
        }

        this.studyInfo = studyInfo;
        // The old study stops notifying this wrapper and is destroyed before the new one is
        // installed and hooked.
        if (study != null) { study.removePropertyChangeListener(this); study.destroy(); }
        this.study = s;
        study.addPropertyChangeListener(this);

        try {
            study.setSettings(getStudyContext().getSettings());
            onActivate();
            onFinish();
            barData.flushChanges();
            updateAll();
        } catch (Throwable ex) {
            logError(ex);
        }
    }

    /**
     * Only keys that the runtime descriptor exports reach the graph; other keys, and any call on a
     * wrapper without a graph, are dropped silently.
     */
    final void fireExportedValue(Object key, Object oldValue, Object newValue) {
        ValueDescriptor vd = getRuntimeDescriptor().getExportedValue(key);
        if (vd == null)
            return;
        if (this.graph == null) return;
        graph.onValueChanged(this, vd, oldValue, newValue);
    }

    @Override
    public final synchronized void refresh() {
        selectItem();
        super.refresh();
        StudyFactory.removeListener(this);
        this.points = null;
        if (barData != null) {
            barData.clear();
            barData = null;
        }
        if (drawContext != null) {
            drawContext.dispose();
            drawContext = null;
        }
        if (strategyContext != null) {
            strategyContext.dispose();
            strategyContext = null;
        }
        if (dataContext != null) {
            dataContext.dispose();
            dataContext = null;
        }
        if (study != null) {
            study.removePropertyChangeListener(this);
            study.destroy();
        }
    }

    /**
     * The study is cloned and its listener moved from this wrapper to the copy. The signal list,
     * plot wrappers and contexts are replaced with new ones bound to the copy. barData starts
     * null, so the copy computes nothing until its own setBars.
     */
    public final StudyWrapper copyWrapper() {
        StudyWrapper w = (StudyWrapper) super.copyFigure();
        w.study = study.clone();
        w.study.removePropertyChangeListener(this);
        w.study.addPropertyChangeListener(w);
        w.pendingSignals = new ArrayList<>();
        w.plotWrappers = Collections.synchronizedMap(new HashMap<>(1));
        w.priceWrapper = null;
        w.barData = null;
        // The copy's contexts are built on this wrapper's resolved UI component.
        w.dataContext = new ChartDataContext(w, getUiComponent());
        w.study.setDataContext(w.dataContext);
        w.drawContext = new DrawContextAdapter(w, getUiComponent());
        if (getStudyInfo().isStrategy()) w.strategyContext = new OrderContextImpl(w);
        StudyFactory.addListener(w);
        w.study.onLoad(w.dataContext.getDefaults());

        // The copy gets an axis only when this wrapper has one, using the same inputs as the
        // constructor.
        if (overlayLayout != null) {
            Plot defPlot = getPlot2();
            w.overlayLayout = new ValueAxis();
            w.overlayLayout.setEnabled(defPlot.isFormatMK());
            w.overlayLayout.setMinTickSize(getReferenceValue());
            w.overlayLayout.setChart(graph.getChartSettings());
            w.overlayLayout.setLeftWidth(graph.getMaxPanelWidth());
            w.overlayLayout.setRightWidth(graph.getPanelsHeight());
            Descriptor d = getStudyContext().getPlot(getPlotName());
            w.overlayLayout.setTopPadding((d == null) ? defPlot.getTopInsetPixels() : d.getIndex());
            w.overlayLayout.setBottomPadding((d == null) ? defPlot.getBottomInsetPixels() : d.getDepth());
        }
        return w;
    }

    @Override
    public final void deselectItem() {
        StudyFactory.removeListener(this);
        Graph graph = this.graph;
        DataSeriesImpl series = barData;
        if (graph == null || series == null) return;
        if (priceWrapper != null) {
            graph.getCrosshairInfo().removePlotItem(priceWrapper);
            priceWrapper = null;
        }
        if (series.hasPriceBarColor()) {
            for (int i = startIndex; i <= endIndex; i++) {
                long t = series.getStartTime(i);
                HoverOverlay o = graph.getBarAtTime(t);
                if (o != null) {
                    o.setTextColor((Color) null);
                    o.setHighlightColor(null);
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void loadSettings(Map options, int index) {
        Graph graph = this.graph;
        Study study = this.study;
        List<Bar> bar = this.bars;
        // Fields are read into locals once, and the method returns without output when anything
        // needed is missing or the graph is disposed.
        if (study == null || study.getRuntimeDescriptor() == null || graph == null || graph.isDisposed() || bar == null) return;
        List<ValueDescriptor> exportedVals = study.getRuntimeDescriptor().getExportedValues();
        if (CommonUtils.isEmpty(exportedVals)) return;
        ChartSettings settings = graph.getChartSettings();
        Rectangle b = graph.getGraphBounds();
        if (settings == null || b == null) return;

        StudyModel sm = getStudyContext();
        for (ValueDescriptor vd : exportedVals) {
            Object v = this.getValue(index, vd.getKey());
            if(v == null) continue;
            String value = null;
            // Doubles use the chart's number format through formatValue; every other type uses
            // toString.
            switch (vd.getType()) {
                case DOUBLE:
                    value = formatValue(CommonUtils.toDouble(v));
                    break;
                default:
                    value = v.toString();
            }
            String label = "";
            if(sm.getInstrument() != null)
                label += sm.getInstrument().getSymbolDisplay() + " ";
            label += vd.getLabel(study.getSettings());
            if(sm.getBarSize() != null)
                label += " [" + sm.getBarSize() + "]";
            // Two exported values with the same label share one entry, and the later one wins.
            options.put(label, value);
        }
    }

    @Override
    public final void onActivate() {
        try {
            DataSeriesImpl barData = this.barData;
            Graph graph = this.graph;
            Study study = this.study;
            if (barData == null || graph == null || study == null) return;

            study.clearState();
            barData.resetCache();
            barData.setBarData(graph.getChartSettings().getBarData());
            dataContext.refreshSeries();
            needsReload = true;
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }

    @Override
    public final void onDeactivate() {
        try {
            DataSeriesImpl barData = this.barData;
            Study study = this.study;
            if (barData == null || study == null) return;
            study.clearState();
            barData.resetCache();
            dataContext.refreshSeries();
            if (strategyContext != null) {
                strategyContext.removeReplayOrders();
                strategyContext.resetState();
                if (orderMonitor != null) orderMonitor.updateLabels();
            }
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }

    @Override
    public final int getPadding() {
        // Returns the study's minimum bar count for the data context, or 20 when there is no
        // study.
        if (study == null) return 20;
        return study.getMinBars(dataContext);
    }

    @Override
    public final Long getLastTime() {
        // Returns the study's minimum start time for the data context, or null when there is no
        // study.
        if (study == null) return null;
        return study.getMinStartTime(dataContext);
    }

    @Override
    public final void onFinish() {
        try {
            if (!isReady() || study == null) return;
            study.onDataSeriesUpdated(dataContext);
            onDataChanged();
            updateFigures();
            barData.flushChanges();
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }

    public final RuntimeDescriptor getRuntimeDescriptor() {
        if (study == null) return null;
        return study.getRuntimeDescriptor();
    }

    /**
     * Rebuilds barData only when the model's instrument, or the graph's alert instrument when the
     * model has none, differs by symbol from the series. With the same symbol it returns at once
     * and cached values stay.
     */
    private void refreshBarData() {
        if (barData == null) return;
        MWInstrument ins = getStudyContext().getInstrument();
        if (ins == null) ins = getGraph().getAlertInstrument();
        if (CommonUtils.isEqual(barData.getInstrument().getSymbol(), ins.getSymbol()))
            return;

        BarDataManager mgr = graph.getDataManager();
        // The new series takes the data manager's bars for that instrument together with the
        // manager's bar size, bar data and bar type.
        barData = new DataSeriesImpl(mgr.getBarsFor(ins), mgr.getBarSize(), mgr.getBarData(), mgr.getBarType(), (TickerInstrument) dataContext.getInstrument());
        barData.setDataProvider(this);
        // The new series holds no values yet: the next setBars recalculates in full.
        needsReload = true;
    }

    /**
     * Pushes the model's settings to the study, marks inputs for re-resolution, swaps the series
     * on an instrument change and refreshes the overlay axis by the constructor's rules. It does
     * not recompute the study; repaint does.
     */
    public final void updateSettings() {
        inputsValid = false;
        if (study == null) return;
        study.setSettings(getStudyContext().getSettings());
        refreshBarData();

        if (overlayLayout == null) return;
        Plot defPlot = getPlot2();
        overlayLayout.setEnabled(defPlot.isFormatMK());
        overlayLayout.setMinTickSize(getReferenceValue());
        overlayLayout.setLeftWidth(graph.getMaxPanelWidth());
        overlayLayout.setRightWidth(graph.getPanelsHeight());
        Descriptor d = getStudyContext().getPlot(getPlotName());
        overlayLayout.setTopPadding((d == null) ? defPlot.getTopInsetPixels() : d.getIndex());
        overlayLayout.setBottomPadding((d == null) ? defPlot.getBottomInsetPixels() : d.getDepth());
    }

    @Override
    public final void layoutChildren() {
        // The plot panels are reconciled after each layout pass of the base class.
        super.layoutChildren();
        updatePlotWrappers();
    }

    public final Map<?, PlotItem> getPlotWrappers() {
        // Returns the live synchronized map, not a copy.
        return plotWrappers;
    }

    /* Returns a Map of all the plots, we always include the default plot. */
    @SuppressWarnings("unchecked")
    public final Map getPlots() {
        // Order is default first, then price when shown, then the descriptor's other keys in their
        // order. Overlay studies get only the default. The price plot is shown when required, or
        // when the study has __PRICE__ figures, or when the plot defines bars, indicators, paths,
        // guides or horizontal lines.
        Map m = new LinkedHashMap<>();
        RuntimeDescriptor desc = study.getRuntimeDescriptor();
        m.put("__DEFAULT__", desc.getDefaultPlot());
        if (getStudyInfo().isOverlay()) return m;
        Plot pricePlot = desc.getPricePlot();
        boolean showPrice = desc.isPricePlotRequired();
        if (!showPrice) {
            if (!CommonUtils.isEmpty(study.getFigures("__PRICE__"))) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getBars())) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getIndicators())) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getPaths())) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getGuides())) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getHorizontalLines())) showPrice = true;
        }
        if (showPrice)
            m.put("__PRICE__", pricePlot);
        Set<String> keys = (Set<String>) (Set) desc.getPlotKeys();
        for (String key : keys) {
            if (CommonUtils.isEqual(key, "__PRICE__") || CommonUtils.isEqual(key, "__DEFAULT__"))
                continue;
            m.put(key, desc.getPlot(key));
        }
        return m;
    }

    /**
     * Brings the panels in line with the descriptor. The price item is added, refreshed or removed
     * by getPlots' tests plus its enabled flag. Each other enabled key gets a PlotItem on its own
     * StudyGraph. Disabled keys have an existing panel disposed, and keys with no plot are
     * skipped.
     */
    private void updatePlotWrappers() {
        Study study = this.study;
        Graph graph = this.graph;
        if(study == null || graph == null || graph.isDisposed())
            return;

        PriceGraph cti = graph.getCrosshairInfo();
        ChartSettings cs = graph.getMainPanel();
        if (cti == null || cs == null) return;

        RuntimeDescriptor desc = study.getRuntimeDescriptor();
        boolean showPrice = desc.isPricePlotRequired();
        if (!showPrice) {
            Plot pricePlot = desc.getPricePlot();
            Descriptor d = getStudyContext().getPlot("__PRICE__");
            // A saved plot descriptor's enabled flag takes precedence over the plot's own default.
            boolean visible = (d == null) ? pricePlot.isEnabled() : d.isEnabled();
            if (!visible) showPrice = false;
            else if (!CommonUtils.isEmpty(study.getFigures("__PRICE__"))) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getBars())) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getIndicators())) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getPaths())) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getGuides())) showPrice = true;
            else if (!CommonUtils.isEmpty(pricePlot.getHorizontalLines())) showPrice = true;
        }
        if (showPrice) {
            if (priceWrapper == null) {
                priceWrapper = new PlotItem(this, "__PRICE__", cti);
                priceWrapper.refreshFigures();
                cti.addPlotItem(priceWrapper);
            }
            else {
                // An existing price item is refreshed, reset and redrawn in place instead of being
                // replaced.
                priceWrapper.refreshFigures();
                priceWrapper.reset();
                priceWrapper.updateAll();
            }
        }
        else if (priceWrapper != null) {
            cti.removePlotItem(priceWrapper);
            priceWrapper = null;
        }
        List<String> keys = new ArrayList(desc.getPlotKeys());
        List<String> removeKeys = new ArrayList<>();
        keys.remove("__DEFAULT__");
        keys.remove("__PRICE__");

        // Loops over a copy because keys is pruned inside the loop.
        for (String key : new ArrayList<>(keys)) {
            Plot p = desc.getPlot(key);
            if(p == null) {
                keys.remove(key);
                continue;
            }
            Descriptor d = getStudyContext().getPlot(key);
            boolean visible = (d == null) ? p.isEnabled() : d.isEnabled();
            if (!visible) {
                keys.remove(key);
                removeKeys.add(key);
            }
        }
        boolean needsRefresh = false;

        for (String key : removeKeys) {
            if (plotWrappers.containsKey(key)) {
                PlotItem item = (PlotItem) plotWrappers.get(key);
                // Disposing the item's graph takes the panel away; the key then leaves the map,
                // and the panels are renotified at the end.
                ComponentFactory.dispose(item.getGraph());
                plotWrappers.remove(key);
                needsRefresh = true;
            }
        }

        AnalysisDocument doc = cs.getChartSource();
        for (String key : keys) {
            PlotItem item = (PlotItem) plotWrappers.get(key);

            // An existing item is rebound to its graph, refreshed, reset and redrawn, and no panel
            // notification is needed for it.
            if (item != null) {
                StudyGraph studyGraph = (StudyGraph) item.getGraph();
                studyGraph.setPlotItem(item);
                item.refreshFigures();
                item.reset();
                item.updateAll();
                continue; // already exists
            }

            // The id joins the study's unique id and the plot key; for example, unique id "X" and
            // key "vol" give "X_vol". A graph model saved under that id in the document is found
            // again and made visible instead of being added twice.
            final String id = StudyFactory.buildUniqueId(this.study, getStudyContext()) + "_" + key;

            GraphModel model = doc.findGraph(id);
            StudyGraph studyGraph = null;
            if (model != null) {
                model.setVisible(true);
                // A StudyGraph already registered in the panel under that id is reused; otherwise
                // one is built on the model that was found.
                studyGraph = (StudyGraph) cs.findDataSeries(id);
                if (studyGraph == null)
                    studyGraph = new StudyGraph(model);
            }
            else { // Create and register a new graph model.
                model = new GraphModel(com.melsanex.platform.common.Enums.Graph.STUDY, getStudyInfo().isStrategy());
                model.setName(id);
                doc.addGraph(model);
                studyGraph = new StudyGraph(model);
            }
            item = new PlotItem(this, key, studyGraph);
            studyGraph.setPlotItem(item);
            plotWrappers.put(key, item);
            cs.addStudy(studyGraph);
            needsRefresh = true;
        }

        // The graph is told about panels removed, changed and added only when a panel was disposed
        // or created, so plain refreshes cause no relayout.
        if (needsRefresh) {
            graph.notifyPanelRemoved();
            graph.notifyPanelChanged();
            graph.notifyPanelAdded();
        }
    }

    @Override
    public final void repaint() {
        super.repaint();
        inputsValid = false;
        refreshBarData();
        dataContext.setTicker2(getStudyContext().getTicker());
        // Caches are cleared only when a series exists, and the study part needs both a study and
        // a series; errors there are logged and the panels are still rebuilt.
        if (barData != null) {
            barData.resetCache();
            dataContext.clearSeries();
        }
        if (study != null && barData != null) {
            try {
                study.setSettings( getStudyContext().getSettings());
                study.clearState();
                study.onSettingsUpdated(dataContext);
                updateFigures();
            } catch (Throwable ex) {
                logError(ex);
            }
        }
        updatePlotWrappers();
        onDataChanged();
        reset();
        // The graphs the study draws in span its new values, in each window of the analysis.
        if (graph != null) graph.recalculate();
        if (priceWrapper != null) priceWrapper.getGraph().recalculate();
        for (Object item : plotWrappers.values()) ((PlotItem) item).getGraph().recalculate();
    }

    @Override
    public final void selectItem() {
        final Graph graph = this.graph;
        if(graph == null || graph.isDisposed()) return;
        PriceGraph cti;
        if (priceWrapper != null && (cti = graph.getCrosshairInfo()) != null) {
            cti.removePlotItem(priceWrapper);
            priceWrapper = null;
        }
        if (!CommonUtils.isEmpty(plotWrappers)) {
            if(graph.isDisposed()) return;
            for (String key : (Set<String>) plotWrappers.keySet()) {
                PlotItem item = (PlotItem) plotWrappers.get(key);
                ComponentFactory.dispose(item.getGraph());
            }
            // The graph is checked again after the panels are disposed and before it is notified.
            if(!graph.isDisposed()) {
                graph.notifyPanelChanged();
                graph.notifyPanelAdded();
            }
            plotWrappers.clear();
        }
    }

    /**
     * Resolves each InputValue input against the graph. Any failure leaves inputsValid false, so
     * the next call tries again. The loop does not stop at a failure, and inputs of other types
     * are ignored.
     */
    private void refreshInputsValid() {
        if (inputsValid) return;
        boolean valid = true;
        for (String key : (Set<String>) study.getSettings().getInputs()) {
            Object settings = study.getSettings().getInput(key);
            if (! (settings instanceof InputValue)) continue;
            InputValue sl = (InputValue) settings;
            if (!sl.resolveSource(graph))
                valid = false;
        }
        inputsValid = valid;
    }


    @Override
    @SuppressWarnings("unchecked")
    public final void setBars(List bars, BarSize period, int startIndex, int endIndex) {
        if (isDisposed())
            return;

        Graph g = graph;
        BarDataManager mgr = graph.getDataManager();
        MWInstrument instr = getStudyContext().getInstrument();
        if (!isInstrumentSame()) {
            // The instrument does not match so we need to recalculate the start/end per this instruments bars
            bars = mgr.getBarsFor(instr);
            startIndex = findStartIndex(bars, startIndex);
            endIndex = findEndIndex(bars, endIndex);
        }
        // An empty list stores nothing, and the previous bars and range stay in place.
        if (CommonUtils.isEmpty(bars) || isDisposed())
            return;

        refreshInputsValid();
        boolean barsChanged = false;
        boolean addedBars = false;
        boolean reloadData = false;

        if (dataContext.getDataManager() != mgr)
            dataContext.initDataManager(mgr);

        // Reset the cache if the period has changed.
        if (!CommonUtils.isEqual(period, barSize))
            dataContext.clearSeries();

        // Initialize the DataSeries
        BarType barType = BarType.CANDLESTICK;
        // Studies that use real values always compute on candlesticks; the others follow the
        // chart's bar type.
        if (!getStudyContext().isUseRealValues()) barType = graph.getChartSettings().getBarType();

        // The chart's bar data is compared by reference, so a different bar data object forces a
        // new series even if its content is equal.
        if (barData == null || !CommonUtils.isEqual(period, barSize) || barData.barData != g.getChartSettings().getBarData() || barData.getBarType() != barType || (instr != null && !barData.matchesSymbol(instr))) {
            barsChanged = true; // completely new data
            barData = new DataSeriesImpl(bars, period, g.getChartSettings().getBarData(), barType, (TickerInstrument) dataContext.getInstrument());
            barData.setDataProvider(this);
        }
        else {
            // Same period, barData instance, and symbol so just append more data.
            if (((Bar) bars.get(0)).getTime() != barData.getStartTime(0))
                reloadData = true;
            // Together with the first-bar check above: a changed first bar time forces a full
            // reload, and a later last bar marks an append. For example, a stored last bar at
            // 10:05 and a new last bar at 10:10 set addedBars, while a tick inside the 10:05 bar
            // sets neither flag.
            if (((Bar) bars.get(bars.size() - 1)).getTime() > barData.getStartTime(barData.size() - 1))
                addedBars = true;
            barData.setData(bars, period);
        }
        barData.setStartIndex(startIndex);
        barData.setEndIndex(endIndex);
        dataContext.reapplyWindows();

        // For each extra instrument the study declares, one bar is looked up per main bar by time.
        // Missing times stay as null entries so the indexes line up with the main bars, and the
        // list is stored only if at least one bar was found.
        if (hasSubComponents()) {
            for (Instrument ti : (List<Instrument>) (List) study.getInstruments()) {
                if (ti == null) continue;
                MWInstrument i = MWInstrument.get(ti.getSymbol(), ti.getExchangeSymbol());
                // The cached instrument is compared by reference, so the chart's own instrument is
                // skipped.
                if (i != getInstrument()) {
                    if (i == null) {
                        CommonUtils.logger.warning("StudyWrapper::setData() instrument not found: " + ti);
                        continue;
                    }
                    if (!mgr.hasInstrument(i)) {
                        CommonUtils.logger.warning("StudyWrapper::setData() instrument not setup for DataManager: " + ti);
                        continue;
                    }
                    List<Bar> ibars = new ArrayList<>();
                    boolean found = false;
                    for (Bar b : (List<Bar>) bars) {
                        Bar tmp = mgr.getInstrumentBarAtTime(i, b.getTime());
                        if (tmp != null)
                            found = true;
                        ibars.add(tmp);
                    }
                    //not only an append operation
                    if(CommonUtils.isEmpty(barData.getInstrumentBars(ti)))
                        reloadData = true;
                    if (found) barData.setInstrumentBars(ibars, ti);
                }
            }
        }
        this.bars = bars;
        this.barSize = period;
        // The start index is clamped into 0 to size minus 1 and the end index only below at 0; for
        // example, size 100 and start 150 give 99. An end index past the list leaves endTime equal
        // to startTime.
        if (this.bars != null) {
            if (startIndex >= this.bars.size())
                startIndex = this.bars.size() - 1;
            if (startIndex < 0)
                startIndex = 0;
            if (endIndex < 0)
                endIndex = 0;
        }
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        dataContext.setDataSeries(barData);
        startTime = ((Bar) this.bars.get(startIndex)).getTime();

        if (endIndex >= 0 && endIndex < this.bars.size())
            endTime = ((Bar) this.bars.get(endIndex)).getEndTime();
        else
            endTime = startTime;
        // Before the data is ready the new range is stored, but the study gets no callback; once
        // ready it recalculates in full.
        if (!isReady()) {
            needsReload = true;
            return;
        }

        try {
            // A new series clears study state and calls onNewDataSeries. A plain update with no
            // pending reload calls onDataSeriesUpdated only when bars were added. Otherwise caches
            // and state are cleared, onDataSeriesUpdated recomputes everything, and needsReload is
            // cleared.
            if (barsChanged) {
                barData.resetCache();
                dataContext.refreshSeries();
                study.clearState();
                study.onNewDataSeries(dataContext);
            } else if (!reloadData && !needsReload) {
                if (addedBars)
                    study.onDataSeriesUpdated(dataContext);
            } else {
                barData.resetCache();
                dataContext.refreshSeries();
                study.clearState();
                study.onDataSeriesUpdated(dataContext);
                needsReload = false;
            }
            updateFigures();
        }
        catch (Throwable ex) {
            logError(ex);
        }
        // Runs even when the study threw, so the graph always learns of the new data.
        onDataChanged();
    }

    @SuppressWarnings("unchecked")
    private int findStartIndex(List bars, int i) {
        Graph g = graph;
        if (g == null) return 0;
        if (CommonUtils.isEmpty(bars))
            return 0;

        List<Bar> cbars = g.getCandles();
        if (i >= cbars.size()) i = cbars.size() - 1;
        if (i < 0) i = 0;
        int idx = ComponentFactory.binarySearch(bars, cbars.get(i).getTime());
        if (idx < 0) idx = 0;
        return idx;
    }

    @SuppressWarnings("unchecked")
    private int findEndIndex(List bars, int i) {
        Graph g = graph;
        if (g == null) return 0;
        if (CommonUtils.isEmpty(bars))
            return 0;

        List<Bar> cbars = g.getCandles();
        if (i >= cbars.size())
            i = cbars.size() - 1;
        if (i < 0)
            return 0;

        int idx = ComponentFactory.binarySearch(bars, cbars.get(i).getEndTime());
        if (idx < 0 || idx >= bars.size())
            idx = bars.size() - 1;
        if (idx < 0) idx = 0;
        return idx;
    }

    @Override
    public final void setRange(int startIndex, int endIndex) {
        if (CommonUtils.isEmpty(bars))
            return;
        if (!isReady())
            return;
        Graph g = this.graph;
        List<Bar> bars = this.bars;
        if (g == null || bars == null)
            return;
        if (!isInstrumentSame()) {
            startIndex = findStartIndex(bars, startIndex);
            endIndex = findEndIndex(bars, endIndex);
        }
        ServiceHome.getCurrentTime();
        this.startIndex = startIndex;
        this.endIndex = endIndex;

        if (this.startIndex >= bars.size())
            this.startIndex = bars.size() - 1;
        if (this.startIndex < 0)
            this.startIndex = 0;
        if (this.endIndex >= bars.size())
            this.endIndex = bars.size() - 1;
        if (this.endIndex < 0)
            this.endIndex = 0;
        startTime = bars.get(this.startIndex).getTime();
        endTime = bars.get(this.endIndex).getEndTime();
        barData.setStartIndex(this.startIndex);
        barData.setEndIndex(this.endIndex);
        dataContext.reapplyWindows();

        try {
            study.onDataSeriesMoved(dataContext);
        } catch (Throwable ex) {
            logError(ex);
        }
        onDataChanged();
        updateFigures();
    }

    public final void queueSignal(Object obj) {
        // Signals are kept only while a strategy is active; otherwise they are dropped rather than
        // kept for later, and an object already queued is not added again.
        if(drawContext == null || isDisposed()) return;

        if (getStudyInfo().isStrategy() && isStrategyActive()) { // queued until the next bar callback
            synchronized (pendingSignals) {
                if (pendingSignals.contains(obj)) return;
                pendingSignals.add(obj);
            }
        }
    }

    /**
     * Called when the current bar has finished.
     */
    @Override
    public final void initialize() {
        // First the study's onBarClose runs with the data context while series updates are
        // enabled, and they are disabled again even if it throws. Then, for a strategy, the
        // session state is checked; an inactive one drops its queued signals, and an active one
        // refreshes extremes, receives queued signals and runs onBarClose with the order context.
        if(drawContext == null || isDisposed()) return;
        if (!isReady())
            return;
        dataContext.enableSeriesUpdates();
        try {
            study.onBarClose(dataContext);
        }
        catch (Throwable ex) {
            logError(ex);
        }
        finally {
            dataContext.disableSeriesUpdates();
        }
        if (!getStudyInfo().isStrategy() || sessionTransitioning) return;
        updateSessionState();
        if (!isStrategyActive()) {
            clearSignals();
            return;
        }
        try {
            strategyContext.refreshExtremes();
            flushSignals();
            study.onBarClose(strategyContext);
        } catch (Throwable ex) {
            logError(ex);
        }
        // With an open position the monitor labels are refreshed after the strategy has run.
        if (getPosition() != 0) stopMonitor();
    }

    /**
     * For example, an end time of 57,600,000 ms after the start of the day moves an ACTIVE
     * strategy to DORMANT at the first event at or after 16:00 in the settings' time zone. A
     * DORMANT strategy becomes ACTIVE when findSession finds an enabled session that holds the
     * current time; an INACTIVE one is left alone.
     */
    private void updateSessionState() {
        if (!sessionsEnabled) return;
        if (inSessionUpdate) return;
        inSessionUpdate = true;
        try {
            TimeFrame curr = activeSession;
            if (study.getState() == StrategyState.ACTIVE && curr != null) { // check if ending
                TimeZone tz = getSettings().getTimeZone();
                if (tz == null) {
                    tz = TimeZone.getDefault();
                }
                long now = dataContext.getCurrentTime();
                long st = CommonUtils.getStartOfDay(now, tz);
                long et = st + curr.getEndTime();
                if (now >= et) {
                    study.setState(StrategyState.DORMANT);
                    study.onSessionEnded(strategyContext, activeSession);
                    activeSession = null;
                }
            } else if (study.getState() == StrategyState.DORMANT) { // check if starting
                long t = dataContext.getCurrentTime();
                TimeFrame tf = findSession(t);
                if (tf != null) {
                    // The flag stays set until onSessionStarted returns, so isStrategyActive is
                    // false and bar callbacks skip the strategy part during the start.
                    sessionTransitioning = true;
                    try {
                        study.setState(StrategyState.ACTIVE);
                        activeSession = tf;
                        study.onSessionStarted(strategyContext, tf);
                    } finally {
                        sessionTransitioning = false;
                    }
                }
            }
        } finally {
            inSessionUpdate = false;
        }
    }

    /**
     * Called while the current bar is being updated with new data in real-time.
     */
    public final void onBarUpdate() {
        // With bar updates off in the model the study is not called; only the order context
        // updates and the monitor refreshes. Otherwise dirty stops a call from re-entering while
        // one runs, and the finally block always redraws and clears it.
        if(drawContext == null || isDisposed()) return;
        if (!isReady())
            return;
        if (!getStudyContext().isBarUpdates()) {
            if (strategyContext != null) strategyContext.onBarUpdate();
            if (getPosition() != 0) stopMonitor();
            return;
        }
        if (dirty) return;
        dirty = true;
        try {
            dataContext.enableSeriesUpdates();
            try {
                study.onBarUpdate(dataContext);
            }
            catch (Throwable ex) {
                logError(ex);
            }
            finally {
                dataContext.disableSeriesUpdates();
            }
            // Returning here still runs the outer finally block, so non-strategies and inactive
            // strategies are redrawn as well.
            if (!getStudyInfo().isStrategy() || sessionTransitioning) return;
            updateSessionState();
            if (!isStrategyActive()) {
                clearSignals();
                return;
            }
            try {
                strategyContext.onBarUpdate();
                flushSignals();
                study.onBarUpdate(strategyContext);
            } catch (Throwable ex) {
                logError(ex);
            }
            if (getPosition() != 0) stopMonitor();
        } finally {
            onDataChanged();
            reset();
            dirty = false;
        }
    }

    /**
     * Called at the beginning of a new bar.
     */
    @Override
    public final void refresh4() {
        // Has the same two phases as initialize with onBarOpen instead of onBarClose. It also
        // honours the bar-updates switch, but it does not check drawContext or disposal.
        if (!isReady()) return;
        if (!getStudyContext().isBarUpdates()) {
            if (strategyContext != null) strategyContext.onBarUpdate();
            if (getPosition() != 0) stopMonitor();
            return;
        }
        dataContext.enableSeriesUpdates();
        try {
            study.onBarOpen(dataContext);
        }
        catch (Throwable ex) {
            logError(ex);
        }
        finally {
            dataContext.disableSeriesUpdates();
        }
        if (!getStudyInfo().isStrategy() || sessionTransitioning) return;
        updateSessionState();
        if (!isStrategyActive()) {
            clearSignals();
            return;
        }
        try {
            strategyContext.onBarUpdate();
            flushSignals();
            study.onBarOpen(strategyContext);
        } catch (Throwable ex) {
            logError(ex);
        }
        if (getPosition() != 0) stopMonitor();
    }

    @Override
    public final void updateLayout3() {
        // A live update from the layout path runs the same steps as onBarUpdate.
        onBarUpdate();
    }

    private void flushSignals() {
        // Signals are delivered in queue order under the list's lock. The list is cleared even
        // when onSignal throws, so no signal is delivered twice.
        synchronized (pendingSignals) {
            if (CommonUtils.isEmpty(pendingSignals)) return;
            try {
                for (Object obj : pendingSignals) {
                    study.onSignal(strategyContext, obj);
                }
            }
            finally {
                pendingSignals.clear();
            }
        }
    }

    private void clearSignals() {
        synchronized (pendingSignals) {
            pendingSignals.clear();
        }
    }

    /**
     * Refreshes the order monitor, if one is set.
     */
    private void stopMonitor() {
        if (orderMonitor == null) return;
        orderMonitor.updateLabels();
    }

    public final void resetAll() {
        // Recomputes from scratch without touching settings. It clears series caches, path and bar
        // layout caches and study state, lets onSettingsUpdated recalculate, then refilters
        // figures.
        try {
            if (barData != null) barData.resetCache();
            if (dataContext != null) dataContext.refreshSeries();
            if (pathLayouts != null) pathLayouts.clear();
            if (pathPoints != null) pathPoints.clear();
            if (barLayouts != null) barLayouts.clear();
            if (study != null) {
                study.clearState();
                study.onSettingsUpdated(dataContext);
            }
            updateFigures();
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }

    public final void isApplicable(StudyModel model) {
        // Only stores the model; nothing is recomputed.
        this.definition = model;
    }

    @Override
    public final String getTitle() {
        // The same unique id is used to name the plot panels' graph models.
        return StudyFactory.buildUniqueId(study, getStudyContext());
    }

    /*
     * ****************************************************************************
     * ** Study Strategy methods
     * **
     * ****************************************************************************
     */
    public final void activate() {
        // Applies only to strategies that are not already active. Sessions count only for
        // session-capable studies on an intraday series with an enabled session; the strategy then
        // starts ACTIVE inside a session and DORMANT outside one, and without sessions it is
        // always ACTIVE. onActivate runs before onSessionStarted, and the transition flag covers
        // both.
        if (!getStudyInfo().isStrategy()) return;
        if (isStrategyActive()) return;
        sessionTransitioning = true;
        sessionsEnabled = false;
        if (getStudyInfo().isSupportsSessions() && dataContext.getDataSeries().getBarSize().isIntraday()) {
            for (TimeFrame tf : (List<TimeFrame>) (List) getSettings().getSessions()) {
                if (tf.isEnabled()) {
                    sessionsEnabled = true;
                    break;
                }
            }
        }
        try {
            strategyContext.setActive(true);
            study.setEntryState(EntryState.NONE);
            TimeFrame tf = null;
            if (sessionsEnabled) {
                tf = findSession(dataContext.getCurrentTime());
                study.setState((tf == null) ? StrategyState.DORMANT : StrategyState.ACTIVE);
            } else
                study.setState(StrategyState.ACTIVE);
            study.onActivate(strategyContext);
            if (tf != null) {
                activeSession = tf;
                study.onSessionStarted(strategyContext, tf);
            }
        } catch (Throwable ex) {
            logError(ex);
        } finally {
            sessionTransitioning = false;
        }
    }


    private TimeFrame findSession(long now) {
        // Returns the first enabled session whose start is at or before now and whose end is after
        // now on today's clock in the settings' time zone, when both ends are inside the
        // instrument's trading hours under the chart's RTH flag. For example, 9:30 to 16:00
        // matches at 10:00 but not at 16:00; a session whose end is earlier than its start never
        // matches.
        if (!studyInfo.isSupportsSessions() || !sessionsEnabled) return null;

        Settings settings = getSettings();
        TimeZone tz = settings.getTimeZone();
        if (tz == null) {
            tz = TimeZone.getDefault();
        }

        long st = CommonUtils.getStartOfDay(now, tz);
        MWInstrument instr = getInstrument();
        boolean rth = graph.getChartSettings().isRth();

        for (TimeFrame tf : (List<TimeFrame>) (List) settings.getSessions()) {
            if (tf.isEnabled()) {
                long stt = st + tf.getStartTime();
                if (now >= stt) {
                    long endt = st + tf.getEndTime();
                    if (now < endt) {
                        if (instr.isInsideTradingHours(stt, rth) && instr.isInsideTradingHours(endt, rth))
                            return tf;
                    }
                }
            }
        }
        return null;
    }

    public final void deactivate() {
        // The study is told first, then the order context is switched off and the state set to
        // INACTIVE. This method itself cancels no orders; cancelAll and flatten do.
        if (!getStudyInfo().isStrategy()) return;
        try {
            sessionTransitioning = true;
            activeSession = null;
            study.onDeactivate(strategyContext);
            strategyContext.setActive(false);
            study.setEntryState(EntryState.NONE);
            study.setState(StrategyState.INACTIVE);
            orderMonitor.updateLabels();
        }
        catch (Throwable ex) {
            logError(ex);
        } finally {
            sessionTransitioning = false;
        }
    }

    public final boolean isStrategyActive() {
        // False during any transition even when the state is already ACTIVE; DORMANT and INACTIVE
        // both count as inactive.
        if (sessionTransitioning)
            return false;

        if (study != null) {
            if (study.getState() == StrategyState.ACTIVE)
                return true;
        }
        return false;
    }

    public final void cancelAll() {
        // Cancels working orders and stops the strategy, but does not close an open position.
        if (study == null || strategyContext == null)
            return;

        try {
            strategyContext.cancelOrders();
            study.setState(StrategyState.INACTIVE);
            study.setEntryState(EntryState.NONE);
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }

    public final void reset3() {
        // Resets order state, lets the study reset itself, and marks the next setBars for a full
        // recompute.
        try {
            strategyContext.resetState();
            study.onReset(strategyContext);
            needsReload = true;
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }

    public final void flatten() {
        // Replay orders are removed in every case. With an open position, working orders are
        // cancelled, the position is closed at market and the strategy stopped; a flat strategy
        // keeps its state.
        if (strategyContext == null)
            return;

        strategyContext.removeReplayOrders();
        try {
            if (strategyContext.getPosition() != 0) {
                strategyContext.cancelOrders();
                strategyContext.closeAtMarket();
                study.setState(StrategyState.INACTIVE);
                study.setEntryState(EntryState.NONE);
            }
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }

    public final void enterNow() {
        try {
            // Hands the order context to the study's onEnterNow; a failure is logged, not thrown.
            study.onEnterNow(strategyContext);
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }


    /*
     * ****************************************************************************
     * ** PnL Methods
     * **
     * ****************************************************************************
     */
    public final double getTotalPnL() {
        // Total realized PnL from the order context, or 0 for non-strategies.
        if (strategyContext == null)
            return 0;
        return strategyContext.getTotalRealizedPnL();
    }

    public final double getTargetPnL() {
        // Projected PnL at the target, in base currency. A study target price is priced for the
        // whole position. Otherwise the method sums limit orders on the closing side, buy limits
        // for a short and sell limits for a long, and negates each short order's result. A flat
        // position or no active orders gives 0.
        if (strategyContext == null)
            return 0;
        int position = strategyContext.getPosition();
        if (position == 0)
            return 0;

        if (study.getTargetPrice() != null) {
            double d = strategyContext.calcPnl(strategyContext.getAvgEntryPrice(), study.getTargetPrice(), position);
            return strategyContext.convertToBaseCurrency(d);
        }

        List<Order> orders = strategyContext.getActiveOrders();
        if (CommonUtils.isEmpty(orders))
            return 0;

        if (position < 0) {
            double pnl = 0;
            for (Order o : orders) {
                if (!o.isBuy() || o.getType() != OrderType.LIMIT)
                    continue;
                pnl += -strategyContext.calcPnl(strategyContext.getAvgEntryPrice(), o.getLimitPrice(), o.getQuantity());
            }
            return strategyContext.convertToBaseCurrency(pnl);
        }
        double pnl = 0;
        for (Order o : orders) {
            if (!o.isSell() || o.getType() != OrderType.LIMIT)
                continue;
            pnl += strategyContext.calcPnl(strategyContext.getAvgEntryPrice(), o.getLimitPrice(), o.getQuantity());
        }
        return strategyContext.convertToBaseCurrency(pnl);
    }

    public final double getStopPnL() {
        // Has the same shape as getTargetPnL, using the study's stop price, or else STOP and TRAIL
        // orders priced at their stop price.
        if (strategyContext == null)
            return 0;
        int position = strategyContext.getPosition();
        if (position == 0)
            return 0;

        if (study.getStopPrice() != null) {
            double d = strategyContext.calcPnl(strategyContext.getAvgEntryPrice(), study.getStopPrice(), position);
            return strategyContext.convertToBaseCurrency(d);
        }

        List<Order> orders = strategyContext.getActiveOrders();
        if (CommonUtils.isEmpty(orders))
            return 0;

        if (position < 0) {
            double pnl = 0;
            for (Order o : orders) {
                if (!o.isBuy() || !CommonUtils.isOneOf(o.getType(), OrderType.STOP, OrderType.TRAIL))
                    continue;
                pnl += -strategyContext.calcPnl(strategyContext.getAvgEntryPrice(), o.getStopPrice(), o.getQuantity());
            }
            return strategyContext.convertToBaseCurrency(pnl);
        }
        double pnl = 0;
        for (Order o : orders) {
            if (!o.isSell() || !CommonUtils.isOneOf(o.getType(), OrderType.STOP, OrderType.TRAIL))
                continue;
            pnl += strategyContext.calcPnl(strategyContext.getAvgEntryPrice(), o.getStopPrice(), o.getQuantity());
        }
        return strategyContext.convertToBaseCurrency(pnl);
    }

    public final int getPosition() {
        if (strategyContext == null)
            return 0;
        return strategyContext.getPosition();
    }

    public final double getAvgEntryPrice() {
        if (strategyContext == null)
            return 0;
        return strategyContext.getAvgEntryPrice();
    }

    public final double getRealizedPnL() {
        if (strategyContext == null)
            return 0;
        return strategyContext.getRealizedPnL();
    }

    public final double getUnrealizedPnL() {
        if (strategyContext == null)
            return 0;
        return strategyContext.getUnrealizedPnL();
    }

    public final void setOrderMonitor(StrategyPanel sm) {
        // The panel whose labels are refreshed after deactivation, and after bar events while a
        // position is open.
        orderMonitor = sm;
    }

    public final StrategyPanel getOrderMonitor() {
        return orderMonitor;
    }

    public final StrategyPanel getPanel() { return orderMonitor; }

    /** The study model the strategy runs from: its options, panel settings, study info and ticker. */
    public final StudyModel getContext() { return getStudyContext(); }

    /** The running strategy as the panels see it: its study info and its settings. */
    public final StudyWrapper getStrategyInstance() { return this; }

    public final StudyWrapper getWrapper() { return this; }

    /** The study holds the strategy's state (long or short, entry state) and its settings. */
    public final Study getStrategyState() { return study; }

    public final StudyInfo getDefinition() { return getStudyInfo(); }

    public final boolean isActive() { return isStrategyActive(); }

    /** Runs the study (and an active strategy) again over the current bar. */
    @Override
    public final void recalculate() { onBarUpdate(); }

    /** Starts the strategy, as the panel's activate button does. */
    public final void start() { activate(); }

    /** A wrapper on no live graph has nothing shown to take away. */
    public final boolean isHidden() { return !isAttached(); }

    /** True while a bar update runs; queued order events wait for it to end. */
    public final boolean isRunning() { return dirty; }

    public final boolean isReleased() { return isDisposed(); }

    /** The order context places the strategy's orders. */
    public final Object getUserContext() { return strategyContext; }

    /** The strategy trades on the given account from now on. */
    public final void setAccount(Object account) {
        // Objects that are not an Account pass null as the base currency code.
        setPlotLabel(account instanceof Account ? ((Account) account).getAccountID() : null);
    }

    public final Map<String, Plot> getPlots2() { return getPlots(); }

    /**
     * The study's value under key at the chart's bar index. A study on another instrument or its own
     * bar size takes it from its bar whose time span holds that chart bar's time, where it is drawn
     * (none when it has no bar then).
     */
    public final Object getValue(int index, Object key) {
        DataSeriesImpl s = getMainSeries();
        // The chart index is mapped only when the main series is not barData or the instruments
        // differ. An index outside the chart maps with Long.MIN_VALUE. A bar found for the time
        // that ended at or before it gives -1, so the series returns no real bar's value.
        if (s != null && (s != barData || !isInstrumentSame())) {
            List<Bar> cbars = graph.getCandles();
            long t = index < 0 || index >= cbars.size() ? Long.MIN_VALUE : cbars.get(index).getTime();
            index = ComponentFactory.findBarIndex(s.getBars(), t);
            if (index >= 0 && s.getEndTime(index) <= t) index = -1;
        }
        return s == null ? null : s.getValue(index, key);
    }

    /** The value under key at the last bar. */
    public final Double getDoubleValue(Object key) {
        DataSeriesImpl s = barData;
        // Reads the last bar of barData, not the series at the study's own bar size that getValue
        // uses.
        return s == null ? null : s.getDouble(s.size() - 1, key);
    }

    /** The latest value under key that is set, searching back from the last bar. */
    public final Double getPreviousValue(Object key) {
        DataSeriesImpl s = barData;
        return s == null ? null : s.getDouble(key);
    }

    /** Binds the wrapper to the given study model (isApplicable sets it). */
    public final void setStudyModel(StudyModel model) { isApplicable(model); }

    /**
     * setDrawableArea and attachTo both set the parent and differ only in their parameter type.
     */
    public final void setDrawableArea(DrawableArea area) { setParent(area); }

    public final void attachTo(Graph g) { setParent(g); }


    /*
     * ****************************************************************************
     * ** Utility methods
     * **
     * ****************************************************************************
     */
    @Override
    public final String getTitle2() {
        // Builds the study label, plus the symbol when it is not the chart's alert instrument and
        // the bar size in brackets when it differs from the chart's; for example, "SMA XYZ [15
        // min]". Inputs are re-resolved first, and any error gives an empty title.
        StudyModel sm = getStudyContext();
        if (sm == null) return "";
        try {
            refreshInputsValid();
            if (study == null) return "";
            String s = "" + study.getLabel();
            MWInstrument i = sm.getInstrument();
            if (i != null && i != graph.getAlertInstrument())
                s += " " + i.getSymbolDisplay();
            BarSize p = sm.getBarSize();
            if (p != null && p != dataContext.getChartBarSize())
                s += " [" + p + "]";
            return s;
        }
        catch (Throwable ex) {
            logError(ex);
            return "";
        }
    }

    @Override
    public final String toString() {
        // Uses the display title, so logs and lists show the same text as the chart.
        return getTitle2();
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Only the "figures" property triggers refiltering; every other event is ignored.
        if (evt == null || study == null) return;
        if (CommonUtils.isEqual(evt.getPropertyName(), "figures")) updateFigures();
    }


    @Override
    public final boolean isMovable4() {
        return true;
    }

    @SuppressWarnings("unchecked")
    private void updateFigures() {
        try {
            Study study = this.study;
            if (study == null) return;

            List<Figure> list = new ArrayList<>();
            for (Figure f : (List<Figure>) (List) study.getFigures()) {
                if (f != null && f.isVisible(drawContext)) list.add(f);
            }
            figures = list;

            if (priceWrapper != null) priceWrapper.refreshFigures();

            if (!CommonUtils.isEmpty(plotWrappers)) {
                for (PlotItem item : new ArrayList<>((Collection<PlotItem>) plotWrappers.values())) {
                    if (item != null) item.refreshFigures();
                }
            }
        }
        catch (Throwable ex) {
            logError(ex);
        }
    }


    /*
     * ****************************************************************************
     * ** Implementation methods
     * **
     * ****************************************************************************
     */
    /** Values shown in the chart's number format. */
    private String formatValue(double v) {
        ChartSettings cs = graph == null ? null : graph.getChartSettings();
        return cs == null ? CommonUtils.formatDouble(v) : cs.formatValue(v);
    }

    /** The instruments the study reads: its own (see isInstrumentSame) and those chosen in its settings. */
    @Override
    public final List getSubComponents() {
        // The model's own instrument comes first. Each other instrument the study reads is added
        // once, and ones with no MWInstrument are left out.
        List<MWInstrument> l = new ArrayList<>();
        if (getStudyContext() != null && getStudyContext().getInstrument() != null) l.add(getStudyContext().getInstrument());
        if (study != null) for (Instrument ti : study.getInstruments()) {
            MWInstrument i = ti == null ? null : MWInstrument.get(ti.getSymbol(), ti.getExchangeSymbol());
            if (i != null && !l.contains(i)) l.add(i);
        }
        return l;
    }

    /** The bar sizes the study reads besides the chart's own: its own (see ChartDataContext.getDataSeries) and those chosen in its settings. */
    public final List<BarSize> getBarSizes() {
        // The model's bar size is appended to the study's list when it is not already in it.
        List<BarSize> l = study == null ? new ArrayList<>() : study.getBarSizes();
        BarSize own = getStudyContext() == null ? null : getStudyContext().getBarSize();
        if (own != null && !l.contains(own)) l.add(own);
        return l;
    }

    @SuppressWarnings("unchecked")
    final boolean isReady() {
        DataSeriesImpl barData = this.barData;
        if (barData == null) return false;
        Settings settings = getSettings();
        if (settings == null) return false;
        DataContext dataContext = this.dataContext;
        if (dataContext == null) return false;

        if (!barData.hasData())
            return false;
        List<Instrument> ilist = study.getInstruments();
        MWInstrument ins = getStudyContext().getInstrument();
        if (ins != null) {
            Ticker ti = Ticker.getTicker(ins);
            if (!ilist.contains(ti)) ilist.add(ti);
        }
        Ticker ti = Ticker.getTicker(getInstrument());
        if (!CommonUtils.isEmpty(ilist)) {
            for (Instrument i : ilist) {
                if (i == null)
                    return false;
                if (i.equals(ti))
                    continue;
                if (!barData.hasData(i))
                    return false;
            }
        }
        List<BarSize> periods = getBarSizes();
        if (!CommonUtils.isEmpty(periods)) {
            for (BarSize p : periods) {
                DataSeries dataSeries = dataContext.getDataSeries(p);
                if (dataSeries == null || !dataSeries.hasData())
                    return false;
            }
        }
        return true;
    }

    @Override
    public final Object clone() {
        return copyWrapper();
    }

    @Override
    public final AbstractFigure copyFigure() {
        return copyWrapper();
    }

    @Override
    public final GraphicItem copy() {
        return copyWrapper();
    }
}
