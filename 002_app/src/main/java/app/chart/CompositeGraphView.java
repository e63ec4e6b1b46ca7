package app.chart;

import app.api.InteractiveItem;
import app.bar.Bar;
import app.bar.Tick;
import app.chart.ui.ChartWindow;
import app.chart2.AbstractVerticalAxis;
import app.chart2.TimeAxis;
import chart.ChartView;
import app.chart2.VerticalLine;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.strategy.ui.CursorDataPanel2;
import app.strategy.ui.ReplayPanelFX;
import app.study.StudyWrapper;
import app.ui.OverlayStage;
import app.ui.Refreshable2;

import chart.tools.ToolBase;
import chart.tools.ZoomContext;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.ui.util.QueryPropertySupport;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.swing.event.UndoableEditListener;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import ui.input.BaseMouseHandlerFX;

/**
 * The JavaFX chart view: the graphs of one analysis (AnalysisDocument) stacked over a shared time
 * axis, fed with bars by a BarDataManager. The Swing counterpart is ChartPanel2.
 */
public class CompositeGraphView extends StackPane implements Refreshable2, ChartView, QueryProperty {
  // ---- state read by the listeners of this package (ChartEventAdapter and the load callbacks)
  BarDataManager data;
  final GraphList graphs = new GraphList();
  ChartWindow owner;
  /** Set while bar updates are delivered, appended, replaced or the view is being shown. */
  volatile boolean busy, showing, extended, refreshing;
  /** Told once the load in progress is done. */
  DataLoadListener pendingCallback;
  /** The panel that shows the values under the cursor, while it is shown. */
  CursorDataPanel2 cursorData;
  /** Told of the data manager's loads and bar updates; held here, as the manager holds its listeners weakly. */
  private final ChartEventAdapter events = new ChartEventAdapter(this);

  private AnalysisDocument composite;
  private ChartSettings settings;
  private PriceGraph priceGraph;
  private final TimeAxis xAxis;
  private final VBox graphBox = new VBox();
  private final LoadingPane loadingPane = new LoadingPane(this);
  private PauseTransition loadMonitor;
  private final BooleanProperty modified = new SimpleBooleanProperty(), group = new SimpleBooleanProperty(),
      cursorVisible = new SimpleBooleanProperty(), showGrid = new SimpleBooleanProperty(), semiLog = new SimpleBooleanProperty();
  private final BooleanProperty canUndo = new SimpleBooleanProperty(), canRedo = new SimpleBooleanProperty(), extendedData = new SimpleBooleanProperty();
  private final ObjectProperty<BarSize> barSizeProperty = new SimpleObjectProperty<>();
  private final BooleanProperty replayMode = new SimpleBooleanProperty();
  private ReplayPanelFX replayPanel;
  /** The properties the window's actions follow by name (see getProperty). */
  private final QueryPropertySupport properties = new QueryPropertySupport();
  /** The settings flags shown as properties, each with how it is read from the settings. */
  private final Map<BooleanProperty, Predicate<ChartSettings>> flags = new LinkedHashMap<>();
  private final Set<VerticalLine> crosshairs = new LinkedHashSet<>();
  private final Stack<ZoomContext> viewStates = new Stack<>();
  private Enums.Tool tool;
  private BaseMouseHandlerFX activeTool;
  private StudyGraph selectedGraph;
  /** The pane whose tabs are the study graphs while studies are grouped, else null. */
  private com.melsanex.common.ui.dock.DockStationFX studyTabs;
  private boolean disposed, closed, locked, updating, loaded, updateBlocked, barSyncing, dataChanged, loadsBars;
  /** How many bars the last load of the view asked for. */
  private int barsAsked;
  /** How many bars the view held when it last asked for older ones: a load from as many found no more. */
  private int olderAsked;
  private int lastTooltipIndex = -1;
  private Map<String, Object> tooltipCache;
  /** The bar the cached values were read from. */
  private Bar tooltipBar;
  static final List<CompositeGraphView> views = Collections.synchronizedList(new ArrayList<>());

  public CompositeGraphView(ChartWindow owner, MWInstrument instrument, BarSize barSize) {
    this.owner = owner;
    settings = new ChartSettings(instrument);
    if (barSize != null) settings.setBarSize(barSize);
    data = new BarDataManager(instrument);
    data.setBarSize(settings.getBarSize());
    data.setExtendedHours(settings.isRth());
    data.addBarListener(events);
    xAxis = new TimeAxis(settings);
    xAxis.resetSides(10);
    xAxis.setInstrument(instrument);
    xAxis.setBarSize(settings.getBarSize());
    xAxis.setBarWidth(Math.max(1, settings.getBarWidth()));
    VBox.setVgrow(graphBox, Priority.ALWAYS);
    getChildren().add(graphBox);
    showGrid.set(settings.isShowGrid());
    semiLog.set(settings.isSemiLog());
    showGrid.addListener((o, ov, nv) -> { settings.setShowGrid(nv); redrawGraphs(); });
    semiLog.addListener((o, ov, nv) -> { settings.setSemiLog(nv); redrawGraphs(); });
    properties.putProperty("showGrid", showGrid);
    properties.putProperty("semiLog", semiLog);
    properties.putProperty("modified", modified);
    properties.putProperty("canUndo", canUndo);
    properties.putProperty("canRedo", canRedo);
    properties.putProperty("cursorData", cursorVisible);
    // Show cursor data: the cursor data panel lies over the graphs, in the lower right corner of a layer of its own, while it is on.
    cursorVisible.addListener((o, ov, nv) -> {
      if (nv) {
        AnchorPane layer = new AnchorPane(cursorData = new CursorDataPanel2());
        layer.setPickOnBounds(false);
        getChildren().add(layer);
        // laid out at once: the panel sizes itself to its rows from its place in the layer, and the mouse may be over the chart already
        applyCss();
        layout();
      }
      else if (cursorData != null) {
        getChildren().remove(cursorData.getParent());
        cursorData = null;
      }
    });
    putFlag("groupStudies", ChartSettings::isGroupStudies, ChartSettings::setGroupStudies);
    ((BooleanProperty) getProperty("groupStudies")).addListener((o, ov, nv) -> layoutGraphs());
    putFlag("showAnalysis", ChartSettings::isShowAnalysis, ChartSettings::setShowAnalysis);
    putFlag("showCommentary", ChartSettings::isShowCommentary, ChartSettings::setShowCommentary);
    putFlag("showTrendLines", ChartSettings::isShowTrendLines, ChartSettings::setShowTrendLines);
    putFlag("ofaMode", ChartSettings::isOfaMode, ChartSettings::setOfaMode);
    putFlag("showRangeOutline", ChartSettings::isShowRangeOutline, ChartSettings::setShowRangeOutline);
    putFlag("alertHistory", ChartSettings::isAlertHistory, ChartSettings::setAlertHistory);
    // Extended hours change the bars shown: bars of the other session are loaded again (the settings' flag and the bar manager's take regular hours only).
    extendedData.set(!settings.isRth());
    extendedData.addListener((o, ov, nv) -> { settings.setRth(!nv); if (data.isExtendedHours() == nv) reloadAll(null); });
    properties.putProperty("extendedData", extendedData);
    barSizeProperty.set(settings.getBarSize());
    barSizeProperty.addListener((o, ov, nv) -> { if (nv != null && !nv.equals(getBarSize())) { applyBarSize(nv); reloadAll(null); } });
    properties.putProperty("barSize", barSizeProperty);
    widthProperty().addListener((o, ov, nv) -> updateDataRange());
    // Replay mode shows the replay controls over the chart (as the Swing chart shows its replay panel); it needs the replay entitlement.
    replayMode.addListener((o, ov, nv) -> {
      if (nv && !Entitlements.hasReplay()) replayMode.set(false);
      else if (nv) {
        replayPanel = new ReplayPanelFX(this);
        StackPane.setAlignment(replayPanel, Pos.TOP_RIGHT);
        StackPane.setMargin(replayPanel, new Insets(30, 60, 0, 0));
        getChildren().add(replayPanel);
      }
      else if (replayPanel != null) {
        replayPanel.stopReplay();
        getChildren().remove(replayPanel);
        replayPanel = null;
      }
    });
    properties.putProperty("replayMode", replayMode);
    views.add(this);
  }

  // ---- properties by name

  @Override
  public final Property getProperty(String name) { return properties.getProperty(name); }

  /** A property that shows a settings flag and writes it back; the graphs are drawn again. */
  private void putFlag(String name, Predicate<ChartSettings> get, BiConsumer<ChartSettings, Boolean> set) {
    BooleanProperty p = new SimpleBooleanProperty(get.test(settings));
    p.addListener((o, ov, nv) -> { set.accept(settings, nv); redrawGraphs(); });
    flags.put(p, get);
    properties.putProperty(name, p);
  }

  /** The properties show the current settings (after the analysis brought its own). */
  private void readSettings() {
    showGrid.set(settings.isShowGrid());
    semiLog.set(settings.isSemiLog());
    for (Map.Entry<BooleanProperty, Predicate<ChartSettings>> e : flags.entrySet()) e.getKey().set(e.getValue().test(settings));
    extendedData.set(!settings.isRth());
    barSizeProperty.set(getBarSize());
    xAxis.setBarWidth(Math.max(1, settings.getBarWidth()));
  }

  /** Undo and redo are offered while the analysis' undo manager can do them. */
  private void updateUndoState() {
    canUndo.set(composite != null && composite.getUndoManager().canUndo());
    canRedo.set(composite != null && composite.getUndoManager().canRedo());
  }

  // ---- the analysis and its graphs

  public final AnalysisDocument getComposite() { return composite; }

  /** Shows the given analysis; its settings become the settings of this view. */
  public final void setComposite(AnalysisDocument doc) {
    if (composite != null) {
      composite.removeSubChart(this);
      composite.removeUndoListener(undoListener);
      composite.dirtyProperty().removeListener(dirtyListener);
    }
    composite = doc;
    if (doc == null) return;
    // An analysis never saved has no settings: it takes the view's, so that a save without the view
    // (Save all, Exit's unsaved-changes dialog) writes what the chart shows.
    if (doc.getSettings() != null) settings = doc.getSettings();
    else doc.setSettings(settings);
    xAxis.setChart(settings);
    readSettings();
    doc.addUndoListener(undoListener);
    updateUndoState();
    // The view counts as modified while its analysis has changes to save.
    doc.dirtyProperty().addListener(dirtyListener);
    modified.set(doc.isDirty());
    doc.addSubChart(this);
  }
  private final UndoableEditListener undoListener = e -> updateUndoState();
  private final ChangeListener<Boolean> dirtyListener = (o, ov, nv) -> modified.set(nv);

  public final String getCompositeName() { return composite == null ? null : composite.getName(); }

  public final String getDisplayTitle() {
    // The analysis's display name already begins with its instrument's symbol.
    MWInstrument i = getInstrument();
    return composite != null ? composite.getDisplayName() : i == null ? "" : i.getSymbolDisplay();
  }

  public final ChartSettings getSettings() { return settings; }
  public final BarDataManager getData() { return data; }
  public final List<Bar> getBars() { return data.getBars(); }
  public final ChartWindow getOwner() { return owner; }
  public final ChartWindow getChartWindow() { return owner; }
  public final OverlayStage getDockPane() { return getOverlayStage(); }
  public final TimeAxis getXAxis() { return xAxis; }
  public final PauseTransition getLoadMonitor() { return loadMonitor; }
  public final ReplaySettings getReplaySettings() { return data.getReplaySettings(); }
  public final boolean isReplaying() { return data.isReplaying(); }
  /** Whether only regular trading hours are shown. */
  public final boolean isPaused() { return data.isExtendedHours(); }

  public final MWInstrument getInstrument() { return data.getInstrument(); }
  public final MWInstrument getInstrument2() { return getInstrument(); }
  public final MWInstrument getInstrument5() { return getInstrument(); }
  public final Ticker getTicker() { return data.getTicker(); }
  /** The instrument orders go to: the replayed ticker during a replay, else the chart's. */
  public final Instrument getInstrumentLink() { return isReplaying() && data.getTicker() != null ? data.getTicker() : Ticker.getTicker(getInstrument()); }

  /** The view's own bar size, that of the bars it shows (the views of one analysis share its settings, each with its own bars). */
  public final BarSize getBarSize() { return data.getBarSize(); }

  public final List<Graph> getGraphs() { return graphs.asList(); }
  public final List getGraphs2() { return graphs.asList(); }
  public final PriceGraph getPriceGraph() { return priceGraph; }
  /** Auto scaling unless the price graph keeps a fixed price range. */
  public final boolean isAutoScale() { return priceGraph == null || priceGraph.getScaling() == Enums.Scaling.AUTO_SCALE; }
  public final boolean hasContent() { return composite != null && !graphs.isEmpty(); }
  public final boolean isEmpty() { return graphs.isEmpty(); }
  public final boolean isEmptyData() { return !data.hasBars(); }

  /** The selected figures of every graph. */
  public final List<InteractiveItem> getGraphComponents() {
    List<InteractiveItem> l = new ArrayList<>();
    for (Graph g : graphs) l.addAll(g.getSelectedFigures());
    return l;
  }

  /** Builds a graph for each graph of the analysis, the price graph first. */
  public final void loadAllGraphs3() {
    if (composite == null) return;
    for (Graph g : graphs.asList()) detach(g);
    if (composite.getPriceGraph() == null) composite.addGraph(new GraphModel(Enums.Graph.PRICE));
    // a study joining the view adds the panes of its further plots (and their models) meanwhile: one model, one graph
    for (GraphModel m : new ArrayList<>((List<GraphModel>) composite.getGraphs()))
      if (m.isVisible() && graphs.stream().noneMatch(g -> g.getContext() == m) || m == composite.getPriceGraph()) attach(m.createComponent(settings));
    settings.restoreScaling(priceGraph);
    layoutGraphs();
    setLoaded(false);
  }

  /** Listeners to the selection of every graph of the view, also of one added later (a study pane). */
  private final List<app.api.SelectionListener> selectionListeners = new ArrayList<>();
  public final void addSelectionListener(app.api.SelectionListener l) { selectionListeners.add(l); for (Graph g : graphs) g.addSelectionListener(l); }
  public final void removeSelectionListener(app.api.SelectionListener l) { selectionListeners.remove(l); for (Graph g : graphs) g.removeSelectionListener(l); }

  private void attach(Graph g) {
    if (g == null || graphs.contains(g)) return;
    g.setView(this);
    g.setAxis(xAxis);
    if (g instanceof PriceGraph) {
      priceGraph = (PriceGraph) g;
      graphs.add(0, g);
    }
    else graphs.add(g);
    g.addModelListener(new PointerHandler(this));
    for (app.api.SelectionListener l : selectionListeners) g.addSelectionListener(l);
    if (activeTool != null) g.setFxMouseHandler(activeTool);
    data.getTicker();
    g.onInstrumentChanged(getInstrument());
    // a study made before its graph joined the view puts its price plot on the view's price graph now
    for (app.study.ChartComponentBase p : g.getPlots()) p.layoutChildren();
  }

  private void detach(Graph g) {
    graphs.remove(g);
    if (g == priceGraph) priceGraph = null;
    if (g == selectedGraph) selectedGraph = null;
    g.dispose();
  }

  public final void addGraph(Graph g) {
    if (composite != null) composite.addGraph(g.getContext());
    attach(g);
    layoutGraphs();
    redrawGraphs();
  }

  public final void addGraph(StudyGraph g) { addGraph((Graph) g); }
  public final void addStudyPanel(StudyGraph g) { addGraph(g); selectGraph(g); }

  /** Takes a pane off the view and its model out of the analysis (a study deleted); a view closing lets its panes go in dispose, the analysis keeping them. */
  public final void removeGraph(Graph g) {
    if (g == null || disposed || !graphs.contains(g)) return;
    if (composite != null) composite.removeGraph(g.getContext());
    if (g.getContext().getFigures().stream().noneMatch(f -> f instanceof StudyModel)) removedPanes.put(g, g.getContext());
    detach(g);
    layoutGraphs();
  }

  public final void moveGraphUp(Graph g) { moveGraph(g, -1); }
  public final void moveGraphDown(Graph g) { moveGraph(g, 1); }

  private void moveGraph(Graph g, int step) {
    int i = graphs.indexOf(g), j = i + step;
    if (i < 0 || j < 0 || j >= graphs.size()) return;
    graphs.remove(i);
    graphs.add(j, g);
    layoutGraphs();
  }

  /**
   * Adds a study its graph draws in front (a strategy its dialog put over the prices) to that
   * graph's model, so the analysis holds (and saves) it: it goes behind with the model's figures,
   * drawn once. A study in its own pane is held by that pane's model already and stays there only.
   */
  public final void addStudy(StudyWrapper study) {
    Graph g = study == null ? null : study.getGraph();
    if (g == null || !g.getFrontFigures().remove(study)) return;
    g.addFigure(study);
    g.recalculate();
    g.repaint();
  }

  /** The selected study graph, else the price graph. */
  public final Graph getSelectedGraph() { return selectedGraph != null ? selectedGraph : priceGraph; }

  public final void selectGraph(StudyGraph g) {
    selectedGraph = g;
    if (g != null) g.requestFocus();
  }

  /** Rebuilds the graph after removing its figures' state: the default price graph again. */
  public final void resetPriceGraph() {
    if (priceGraph == null) return;
    priceGraph.getMainPanel();
    priceGraph.recalculate();
    redrawGraphs();
  }

  /** A delete on a background task asks for the focus as well: it is given on the FX thread. */
  @Override
  public void requestFocus() {
    if (Platform.isFxApplicationThread()) super.requestFocus();
    else Platform.runLater(super::requestFocus);
  }

  /** Stacks the graphs, the price graph taking the free height; grouped studies (two or more) are the tabs of one pane. */
  public final void layoutGraphs() {
    // a delete runs on a background task: the panes are laid out on the FX thread
    if (!Platform.isFxApplicationThread()) { Platform.runLater(this::layoutGraphs); return; }
    List<Node> panes = new ArrayList<>();
    List<com.melsanex.common.ui.dock.DockItem> tabs = new ArrayList<>();
    boolean grouped = settings.isGroupStudies() && graphs.size() > 2;
    for (Graph g : graphs) {
      app.api.ChartPane n = g.getFxCanvas();
      if (n == null) continue;
      VBox.setVgrow(n, g == priceGraph ? Priority.ALWAYS : Priority.SOMETIMES);
      // A study pane is as high as its study's model says; the price graph takes the rest, at least half the view (the study panes shrink for it).
      if (g instanceof StudyGraph && ((StudyGraph) g).getStudy() != null) n.setPrefHeight(((StudyGraph) g).getStudy().getStudyModel().getHeight());
      else if (g == priceGraph) { n.setPrefHeight(0); n.minHeightProperty().bind(heightProperty().divide(2)); }
      if (grouped && g instanceof StudyGraph) tabs.add(new StudyContextMenu((StudyGraph) g));
      else panes.add(n);
    }
    studyTabs = tabs.isEmpty() ? null : new com.melsanex.common.ui.dock.DockStationFX();
    if (studyTabs != null) {
      studyTabs.disableNewTab(true);
      studyTabs.closableTabsProperty().set(false);
      studyTabs.setDockables(tabs);
      studyTabs.setSelectedDockable(tabs.stream().filter(t -> ((StudyContextMenu) t).getStudy() == selectedGraph).findFirst().orElse(tabs.get(0)));
      // The tab picked is the selected graph, and it draws the time axis now.
      studyTabs.selectedDockableProperty().addListener((o, ov, nv) -> { if (nv != null) selectGraph(((StudyContextMenu) nv).getStudy()); redrawGraphs(); });
      VBox.setVgrow(studyTabs, Priority.SOMETIMES);
      panes.add(studyTabs);
    }
    graphBox.getChildren().setAll(panes);
    refreshLayout();
  }

  /** The graph shown lowest, which draws the time axis: the study tab shown when studies are grouped, else the last graph. */
  public final Graph getLowestGraph() {
    if (studyTabs != null && studyTabs.getSelectedDockable() != null) return ((StudyContextMenu) studyTabs.getSelectedDockable()).getStudy();
    return graphs.isEmpty() ? null : graphs.get(graphs.size() - 1);
  }

  /** Makes sure every graph has its place in the view. */
  public final void prepareGraphs() { if (graphBox.getChildren().size() != graphs.size()) layoutGraphs(); }

  /** Lays the view out again, and the time axis its labels for the settings applied (the time axis spacing and the other General page settings it reads). */
  public final void refreshLayout() {
    requestLayout();
    xAxis.refresh();
    redrawGraphs();
  }

  // ---- drawing

  /** Gives every graph the visible bars and repaints it. */
  public final void redrawGraphs() {
    if (disposed || updating) return;
    // the bars shown when it runs on the FX thread, not those of the load that asked for it
    if (!Platform.isFxApplicationThread()) Platform.runLater(this::redrawGraphs);
    else updateGraphs(data.getCurrentIndex(), data.getLastIndex());
  }

  public final void updateGraphs(int start, int end) {
    // Loads end and ticks arrive on other threads: the graphs are laid out on the FX thread.
    if (!Platform.isFxApplicationThread()) {
      Platform.runLater(() -> updateGraphs(start, end));
      return;
    }
    if (disposed) return;
    List<Bar> bars = data.getBars();
    for (Graph g : graphs) {
      if (CommonUtils.isEmpty(bars)) g.setCandles(null, 0, 0);
      else g.setCandles(bars, start, Math.min(end, bars.size() - 1));
      g.recalculate();
    }
    int w = getPlotWidth();
    xAxis.setLength(w);
    // Without bars (before the first load, or after a reload emptied them) the axis spans the time around now.
    if (CommonUtils.isEmpty(bars)) {
      xAxis.setBarSize(getBarSize());
      xAxis.setBars(null, 0);
    }
    else xAxis.setBars(bars, start);
    xAxis.setWidth(w);
    for (Graph g : graphs) g.repaint();
  }

  /** The width the bars take: the view less the value axes, which all take the widest one's width so that the plots line up. */
  private int getPlotWidth() {
    int aw = 0;
    for (Graph g : graphs) {
      AbstractVerticalAxis a = g.getVerticalAxis();
      if (a == null) continue;
      a.setLeftWidth(0);
      a.setRightWidth(0);
      aw = Math.max(aw, a.getDefaultWidth());
    }
    for (Graph g : graphs) {
      if (g.getVerticalAxis() == null) continue;
      g.getVerticalAxis().setLeftWidth(aw);
      g.getVerticalAxis().setRightWidth(aw);
    }
    return Math.max(1, (int) getWidth() - aw);
  }

  public final void updateMarkers() { for (Graph g : graphs) g.reloadChildWaves(); redrawGraphs(); }
  public final void updateGraphInstruments() { for (Graph g : graphs) g.onInstrumentChanged(getInstrument()); }
  public final void updateInstrumentScales() { for (Graph g : graphs) g.recalculate(); redrawGraphs(); }
  public final void updateIndicatorLines3() { for (VerticalLine l : crosshairs) updateIndicatorLine(l.getId()); }

  /** Shows the bid, ask and last price of the current tick on the price graph. */
  public final void updateQuotes() {
    Tick tick = data.getCurrentTick();
    if (tick == null || priceGraph == null) return;
    if (tick.hasBidAndAsk()) {
      priceGraph.setValue("bidPrice", tick.getBid());
      priceGraph.setValue("askPrice", tick.getAsk());
    }
    boolean prices = data.isReplayRunning() ? getInstrument().hasHistoricalPriceData() : ServiceHome.hasHistoricalPrices(getInstrument());
    if (tick.getPrice() > 0 && prices) priceGraph.setValue("lastPrice", tick.getPrice());
  }

  /** Recomputes how many bars are needed: the width of the view over the bar width. */
  public final void updateDataRange() {
    data.setMinBars(Math.max(getVisibleBars(), data.getMinBars()));
    // Bars shown up to the newest for a wider view (a window laid out at its size after its first load) keep the newest in view.
    int shown = getVisibleBars(), n = data.getBarCount();
    if (getWidth() > 0 && !data.isLoading() && data.getLastIndex() == n - 1 && data.getCurrentIndex() + shown < n) {
      data.setMaxBars2(shown);
      data.loadWindow(n - shown, shown, false);
    }
    // A view that loads its bars loads those it lacks once it is wider than them.
    if (loadsBars && getWidth() > 0 && !data.isLoading() && data.needsMoreBars() && data.getMinBars() > barsAsked) {
      barsAsked = data.getMinBars();
      // as many as it shows, so that the load leaves the newest bars in view
      data.loadBarsAt(endTime(), getVisibleBars(), new ChartRedrawCallback(this));
    }
    redrawGraphs();
  }

  public final int getVisibleBars() {
    int w = Math.max(1, xAxis.getBarWidth());
    // The bars shown fill the plot, left of the value axes, so the last one is not hidden under them.
    return Math.max(1, getPlotWidth() / w);
  }

  public final int getVisibleBars2() { return getVisibleBars(); }

  /** A picture of the view as it is shown. */
  public final BufferedImage createImage() { return SwingFXUtils.fromFXImage(snapshot(null, null), null); }

  @Override
  public final void refresh() { redrawGraphs(); }

  // ---- loading

  /** The time of the last bar, or now. */
  private long endTime() {
    if (data.isReplayRunning()) return data.getCurrentTime();
    return ServiceHome.getCurrentTime();
  }

  public final void reloadAll(DataLoadListener l) {
    pendingCallback = l;
    data.setBarSize(getBarSize());
    data.setBarData(settings.getBarData());
    data.setBarType(settings.getBarType());
    data.setExtendedHours(settings.isRth());
    data.reset();
    loadsBars = true;
    olderAsked = 0;
    // Until the view is laid out it cannot tell how many bars it shows: the load waits for its width.
    barsAsked = getWidth() > 0 ? getVisibleBars() : 0;
    if (getWidth() > 0) data.loadBarsAt(endTime(), barsAsked, new ChartRedrawCallback(this));
  }

  public final void reloadData(DataLoadListener l) {
    pendingCallback = l;
    data.requestRefresh(true);
  }

  /** Loads the bars again around the ones shown. */
  public final void reload3() { if (!data.isLoading()) reloadShown(data.getBarCount()); }

  /** Loads count bars up to the last one, and back to the first one held; the view stays on the bars it shows (older ones come in before them). */
  private void reloadShown(int count) {
    int visible = getVisibleBars(), fromEnd = data.hasBars() ? data.getBarCount() - data.getCurrentIndex() : visible;
    long t = data.hasBars() ? data.getLastBarTime() : endTime();
    data.loadBarsWithCallback(data.hasBars() ? data.getBars().get(0).getTime() : 0, t, Math.max(count, visible), visible, ok -> {
      data.loadWindow(data.getBarCount() - fromEnd, visible, false);
      new ChartRedrawCallbackB(this).dataLoaded(ok);
    });
  }

  /** Ends what the view is in the middle of: its zoom history and the figure being edited; the bars stay. */
  public final void reset() {
    viewStates.clear();
    for (Graph g : graphs) g.resetEditing();
  }

  public final void loadAt(long time, DataLoadListener l) { data.loadBarsAt(time, getVisibleBars(), l); }
  public final void loadBars(int count) { DataLoadListener l = new OffsetCallback(this); loadAndWait(l, w -> data.loadRecentBars(count, getVisibleBars(), w)); }
  public final void scrollToRange(long start, long end) { DataLoadListener l = new StudyRefreshCallback(this); loadAndWait(l, w -> data.loadBarRange(start, end, w)); }

  /**
   * Queues a load with its callback; off the FX thread (an analysis task, which reads the bars
   * next) it returns once the callback has run.
   */
  private static void loadAndWait(DataLoadListener l, java.util.function.Consumer<DataLoadListener> load) {
    if (javafx.application.Platform.isFxApplicationThread()) { load.accept(l); return; }
    java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    load.accept(ok -> { try { l.dataLoaded(ok); } finally { done.countDown(); } });
    try { done.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  /** Loads the bars of the given bar size, keeping the view state to go back to on failure. */
  public final void applyBarSize(BarSize size) {
    if (size == null) return;
    settings.setBarSize(size);
    data.setBarSize(size);
    xAxis.setBarSize(size);
    barSizeProperty.set(size);
  }

  /**
   * Moves the view by dx pixels (whole bars) and the price range by dy pixels (rounded to a value
   * step, as the hand tool takes it); returns the pixels moved. A move back past the first loaded
   * bar loads older bars, a view's width more, until such a load finds none.
   */
  public final int scrollBars(int dx, int dy) {
    if (locked || data.isLoading()) return 0;
    AbstractVerticalAxis a = priceGraph == null ? null : priceGraph.getVerticalAxis();
    double v = a == null || priceGraph.updateSelection() ? 0 : a.roundValue2(dy * a.getValuePerPixel());
    if (v != 0) {
      priceGraph.setManualRange(true);
      a.setRange(a.getUnpaddedMin() - v, a.getUnpaddedMax() - v);
    }
    int w = Math.max(1, xAxis.getBarWidth());
    int bars = dx / w;
    if (bars == 0) {
      if (v != 0) redrawGraphs();
      return 0;
    }
    int moved = data.seekBars(bars, dy);
    if (moved > bars && data.getBarCount() != olderAsked) {
      data.startLoading();
      reloadShown((olderAsked = data.getBarCount()) + getVisibleBars());
    }
    redrawGraphs();
    return moved * w;
  }

  /** Sets the width of a bar in pixels; the time axis lays its labels out again for it. */
  public final void setZoom(int barWidth) {
    viewStates.push(saveState());
    settings.setBarWidth(Math.max(1, barWidth));
    xAxis.setBarWidth(Math.max(1, barWidth));
    xAxis.refresh();
    updateDataRange();
  }

  private ZoomContext saveState() {
    return data.needsMoreBars() ? new ZoomContext(getBarSize(), xAxis.getBarWidth()) : new ZoomContext(data.getLastBarTime(), getBarSize(), xAxis.getBarWidth());
  }

  /** Goes back to a saved bar size, bar width and position, and loads the bars for it. */
  public final void resetZoom(ZoomContext zc) {
    if (zc == null) return;
    applyBarSize(zc.getBarSize());
    settings.setBarWidth(Math.max(1, zc.getBarWidth()));
    xAxis.setBarWidth(Math.max(1, zc.getBarWidth()));
    if (zc.isUnset()) reloadAll(null);
    else data.loadBarsAt(zc.getTime(), getVisibleBars(), new ZoomDataCallback(this, zc.getBarSize()));
  }

  public final void popViewState() { if (!viewStates.isEmpty()) resetZoom(viewStates.pop()); }

  public final void startLoading() {
    if (!Platform.isFxApplicationThread()) {
      Platform.runLater(this::startLoading);
      return;
    }
    if (loadMonitor != null) loadMonitor.stop();
    loadMonitor = new PauseTransition(Duration.millis(500));
    loadMonitor.setOnFinished(e -> { if (!getChildren().contains(loadingPane)) getChildren().add(loadingPane); });
    loadMonitor.play();
  }

  public final void finishLoad() {
    busy = false;
    if (!Platform.isFxApplicationThread()) {
      Platform.runLater(this::finishLoad);
      return;
    }
    if (loadMonitor != null) loadMonitor.stop();
    getChildren().remove(loadingPane);
    // A view widened while its bars were loading loads those it still lacks (a replay holds the bars it has played).
    if (!data.isReplaying()) updateDataRange();
  }

  public final void setLoaded(boolean b) { loaded = b; dataChanged = true; }
  public final void setUpdating(boolean b) { updating = b; if (!b) redrawGraphs(); }
  public final void lockUpdates(boolean b) { updateBlocked = b; }
  public final boolean isUpdateBlocked() { return updateBlocked; }
  public final void setPendingCallback(DataLoadListener l) { pendingCallback = l; }

  /** True once per load: whether the bars changed since the graphs were last told. */
  public final boolean hasDataChanged() {
    boolean b = dataChanged;
    dataChanged = false;
    return b;
  }

  // ---- bar updates (see ChartEventAdapter)

  public final boolean isBarSyncing() { return barSyncing; }
  public final boolean isCacheValid() { return !loaded; }
  public final boolean hasPendingBar() { return data.isLoading(); }
  public final void refreshBarIndex() { data.setLastIndex(data.getBarCount() - 1); }

  /** Lines up the graphs with the bars after an update. */
  public final void syncBars() {
    barSyncing = true;
    try {
      updateGraphs(data.getCurrentIndex(), data.getLastIndex());
    }
    finally {
      barSyncing = false;
    }
  }

  public final void fireBarUpdated() { if (owner != null) owner.onChartChanged(this); }
  public final void finishBarUpdate() { redrawGraphs(); }

  public final void applyBarUpdate(Bar bar) {
    for (Graph g : graphs) g.onBarChanged(bar);
    redrawGraphs();
  }

  // ---- crosshairs (vertical guides)

  public final void addCrosshair(VerticalLine l) {
    if (!crosshairs.add(l)) return;
    if (l.isMarker()) {
      xAxis.addItem(l.getId(), l.getTime().longValue());
      xAxis.setItemColors(l.getId(), l.getColor(), l.getBarColor(priceGraph), l.getTextColor(priceGraph));
    }
  }

  public final Set<VerticalLine> getCrosshairs() { return crosshairs; }
  public final boolean hasCrosshair(String id) { return findCrosshair(id) != null; }

  public final VerticalLine findCrosshair(String id) {
    if (id == null) return null;
    for (VerticalLine l : crosshairs) if (id.equals(l.getId())) return l;
    return null;
  }

  /** Shows the crosshair on the time axis again, at its current time. */
  public final void updateIndicatorLine(String id) {
    VerticalLine l = findCrosshair(id);
    if (l == null) return;
    xAxis.updateItem(id, l.getTime());
    xAxis.setItemColors(l.getId(), l.getOutlineColor(), l.getAdjustedColor(priceGraph), l.getContrastColor(priceGraph));
  }

  public final void removeIndicatorLine(String id) {
    VerticalLine l = findCrosshair(id);
    if (l == null) return;
    crosshairs.remove(l);
    for (Graph g : graphs) {
      g.removeOverlay(id);
      g.repaintRect(l.getBounds(g));
    }
    if (xAxis.hasItem(id)) {
      xAxis.removeItem(id);
      for (Graph g : graphs) g.repaintAxisBounds();
    }
  }

  /** Removes the crosshairs with these ids. */
  public final void removeIndicatorLines(String... ids) { for (String id : ids) removeIndicatorLine(id); }
  public final void removeIndicator(String... ids) { removeIndicatorLines(ids); }

  /** The graph whose model has this name, or null. */
  public final Graph findGraph(String name) {
    for (Graph g : graphs) if (g.getContext() != null && CommonUtils.isEqual(g.getContext().getName(), name)) return g;
    return null;
  }

  public final int getBarWidth() { return xAxis.getBarWidth(); }
  public final int getPixelWidth() { return (int) getWidth(); }
  /** True while earlier bars are loading; tools ignore the mouse meanwhile. */
  public final boolean isAtEnd() { return data.isBackwardLoading(); }
  /** Regular trading hours only, i.e. no extended-hours data. */
  public final boolean isRth() { return data.isExtendedHours(); }
  public final void setDirty(boolean b) { modified.set(b); }
  /** Moves the view by whole bars (negative: back in time). */
  public final void scrollBy(int bars) { scrollBars(bars * Math.max(1, xAxis.getBarWidth()), 0); }

  /** Keeps the view to go back to (popViewState), then shows start..end in the bar size and width. */
  public final void pushAndLoad(long start, long end, BarSize size, int barWidth) {
    viewStates.push(saveState());
    applyBarSize(size);
    settings.setBarWidth(Math.max(1, barWidth));
    xAxis.setBarWidth(Math.max(1, barWidth));
    // Without bars in that size the view goes back to the one kept, with E_ZOOM_NO_DATA (see ZoomDataCallback).
    data.loadBarRange(start, end, new ZoomDataCallback(this, size));
  }

  /** The mouse moved over the chart: the cursor values panel shows the bar under it; force skips the cache. */
  public final void onMouseMove(javafx.scene.input.MouseEvent e, boolean force) {
    if (cursorData == null || priceGraph == null) return;
    if (force) lastTooltipIndex = -1;
    cursorData.setData(getTooltipValues(priceGraph, new Point((int) e.getX(), (int) e.getY())));
  }

  // ---- cursor values

  /** The values shown for the bar under p: its date, prices and volume (time and value off the bars), plus every graph's own. */
  public final Map<String, Object> getTooltipValues(Graph graph, Point p) {
    List<Bar> bars = data.getBars();
    if (CommonUtils.isEmpty(bars)) return Collections.emptyMap();
    int index = xAxis.xToIndex(p.x);
    if (index >= 0 && index == lastTooltipIndex && index < bars.size() - 1 && bars.get(index) == tooltipBar && tooltipCache != null) return tooltipCache;
    Map<String, Object> map = new LinkedHashMap<>();
    if (index < 0 || index >= bars.size()) {
      ChartPoint dp = graph.toDataPointFromPoint(p);
      map.put(Messages.getString("LBL_TIME"), ComponentFactory.formatTime(dp.getTime(graph), settings.getTimeZone()));
      map.put(Messages.getString("LBL_VALUE"), graph.formatPrice(dp.toPrice(graph)));
    }
    else {
      // The bar under p: its date (and time), prices as the chart's bar type shows them, and volume.
      Bar b = bars.get(index);
      MWInstrument i = getInstrument();
      map.put(Messages.getString("LBL_TIME"), getBarSize().isIntraday() ? ComponentFactory.formatDateTime(b.getTime(), settings.getTimeZone()) : ComponentFactory.formatDate(b.getTime(), settings.getTimeZone()));
      map.put(Messages.getString("LBL_OPEN"), i.formatValue(b.getOpenPrice(settings.getBarData(), settings.getBarType())));
      map.put(Messages.getString("LBL_HIGH"), i.formatValue(b.getHighPrice(settings.getBarData(), settings.getBarType())));
      map.put(Messages.getString("LBL_LOW"), i.formatValue(b.getLowPrice(settings.getBarData(), settings.getBarType())));
      map.put(Messages.getString("LBL_CLOSE"), i.formatValue(b.getClosePrice(settings.getBarData(), settings.getBarType())));
      map.put(Messages.getString("LBL_VOLUME"), ComponentFactory.formatQuantity(b.getVolume()));
    }
    for (Graph g : graphs) g.addTooltipEntries(map, index);
    if (index >= 0 && index != bars.size() - 1) {
      lastTooltipIndex = index;
      tooltipCache = map;
      tooltipBar = index < bars.size() ? bars.get(index) : null;
    }
    return map;
  }

  public final BooleanProperty cursorVisibleProperty() { return cursorVisible; }
  public final BooleanProperty showGridProperty() { return showGrid; }
  public final BooleanProperty semiLogProperty() { return semiLog; }
  public final BooleanProperty groupProperty() { return group; }
  public final BooleanProperty modifiedProperty() { return modified; }
  public final boolean isModified() { return modified.get() || (composite != null && composite.isDirty()); }

  // ---- tools

  /** Gives every graph the mouse handler of the tool. */
  public final void setTool(Enums.Tool t) {
    tool = t;
    activeTool = ToolBase.create3(t, this);
    for (Graph g : graphs) g.setFxMouseHandler(activeTool);
    activeTool.onAttach();
  }

  public final BaseMouseHandlerFX getActiveTool() { return activeTool; }

  // ---- state

  /** Regular trading hours only, or all hours, as the chart settings' Bar tab and back-test charts set it; they load the bars. */
  public final void setLocked(boolean rth) { data.setExtendedHours(rth); extendedData.set(!rth); }
  public final boolean isLocked() { return locked; }
  /** A locked view cannot be scrolled or changed. */
  public final boolean isReadOnly() { return locked; }
  public final boolean isDisposed() { return disposed; }
  public final boolean isClosed() { return closed; }

  /** Attaches the view to its analysis, which takes the view's current graphs and figures (a view holding none yet leaves it), and starts loading the bars. */
  public final void attach() {
    if (composite != null) composite.addSubChart(this);
    if (hasContent()) composite.serializeSubChart(this);
    data.subscribeTicker(false);
    reloadAll(null);
  }

  /** Reads the settings of the analysis again and redraws. */
  public final void loadSettings() {
    if (composite != null && composite.getSettings() != null) settings = composite.getSettings();
    readSettings();
    redrawGraphs();
  }

  public final String getTemplateXml() {
    StringWriter out = new StringWriter();
    PrintWriter w = new PrintWriter(out);
    w.println("<template>");
    for (Graph g : graphs) g.getContext().writeXml(w, " ");
    w.println("</template>");
    w.flush();
    return out.toString();
  }

  /** The models of the panes that left this view with their last study (a study deleted, or its add undone), with the drawings they hold; an undo or redo that puts a study back in one shows it again. */
  private final Map<Graph, GraphModel> removedPanes = new LinkedHashMap<>();
  public final void undo() {
    if (composite != null && composite.getUndoManager().canUndo()) composite.getUndoManager().undo();
    restorePanes();
  }
  public final void redo() {
    if (composite != null && composite.getUndoManager().canRedo()) composite.getUndoManager().redo();
    restorePanes();
  }
  private void restorePanes() {
    for (Map.Entry<Graph, GraphModel> e : new ArrayList<>(removedPanes.entrySet()))
      if (e.getValue().getFigures().stream().anyMatch(f -> f instanceof StudyModel)) { removedPanes.remove(e.getKey()); addGraph(e.getValue().createComponent(settings)); }
    updateUndoState();
  }

  @Override
  public final void dispose() {
    if (disposed) return;
    disposed = closed = true;
    views.remove(this);
    if (composite != null) {
      composite.removeSubChart(this);
      composite.removeUndoListener(undoListener);
      composite.dirtyProperty().removeListener(dirtyListener);
    }
    for (Graph g : graphs.asList()) detach(g);
    data.dispose();
    finishLoad();
  }

  // ---- all views

  /** Whether a JavaFX chart view can be shown: the JavaFX toolkit is in use. */
  public static boolean isSupported2() { return app.layout.UiUtil.isJavaFx(); }

  /** A strategy was changed: every view reloads its analysis. */
  public static void notifyStrategyChanged() {
    for (CompositeGraphView v : new ArrayList<>(views)) if (!v.disposed) v.reload3();
  }
}
