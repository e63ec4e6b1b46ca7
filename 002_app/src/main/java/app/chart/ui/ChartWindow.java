package app.chart.ui;

import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.drawing2.AnalysisDocument;
import app.drawing2.AnalysisRegistry;
import app.dom.DomPanel;
import app.dom.TickTablePane;
import app.ui.ActionController;
import app.ui.Refreshable2;

import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

/**
 * The JavaFX chart window: the views (CompositeGraphView) of one analysis, one tab each, with the
 * instrument, account and link they share and the side panels shown beside them.
 */
public class ChartWindow extends BorderPane implements Refreshable2, QueryProperty, ChartContainer {
  private final ActionController controller;
  private final TabPane tabs = new TabPane();
  private final List<CompositeGraphView> views = new ArrayList<>();
  private final ObjectProperty<CompositeGraphView> selectedGraph = new SimpleObjectProperty<>();
  private final ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<>();
  private final ObjectProperty<Account> account = new SimpleObjectProperty<>();
  private final ObjectProperty<AnalysisDocument> activeStrategy = new SimpleObjectProperty<>();
  private final ObjectProperty<BarData> barData = new SimpleObjectProperty<>();
  private final ObjectProperty<BarType> barType = new SimpleObjectProperty<>();
  private final BooleanProperty showTradePanel = new SimpleBooleanProperty(), showDomPanel = new SimpleBooleanProperty(),
      showOfaTrader = new SimpleBooleanProperty(), showTsPanel = new SimpleBooleanProperty(), showBirdsEyeView = new SimpleBooleanProperty(),
      showOrders = new SimpleBooleanProperty(true), showPositions = new SimpleBooleanProperty(true), showTrades = new SimpleBooleanProperty(true),
      toolBarVisible = new SimpleBooleanProperty(true), statusBarVisible = new SimpleBooleanProperty(true),
      autoScale = new SimpleBooleanProperty(ChartDefaults.isShowVolume());
  private final ObjectProperty<ChartLink> chartLink = new SimpleObjectProperty<>();
  private boolean locked = true;
  private final BooleanProperty showNewsPanel = new SimpleBooleanProperty();
  private final HBox sidePanels = new HBox();
  private TradePanel2 tradePanel;
  private DomPanel domPanel;
  private TickTablePane tsPanel;
  private NewsPanel newsPanel;

  public ChartWindow(ActionController controller) {
    this.controller = controller;
    setCenter(tabs);
    tabs.getSelectionModel().selectedItemProperty().addListener((o, ov, nv) ->
      selectedGraph.set(nv == null ? null : (CompositeGraphView) nv.getContent()));
    selectedGraph.addListener((o, ov, nv) -> { if (nv != null) instrument.set(nv.getInstrument()); });
    selectedGraph.addListener((o, ov, nv) -> { if (nv != null) { barData.set(nv.getSettings().getBarData()); barType.set(nv.getSettings().getBarType()); } });
    barData.addListener((o, ov, nv) -> { CompositeGraphView g = getGraph(); if (nv != null && g != null && nv != g.getSettings().getBarData()) { g.getSettings().setBarData(nv); g.reloadAll(null); } });
    barType.addListener((o, ov, nv) -> { CompositeGraphView g = getGraph(); if (nv != null && g != null && nv != g.getSettings().getBarType()) { g.getSettings().setBarType(nv); g.reloadAll(null); } });
    // Auto scaling is that of the selected view's price graph.
    selectedGraph.addListener((o, ov, nv) -> { if (nv != null) autoScale.set(nv.isAutoScale()); });
    // The views show the window's trades and positions (and redraw its orders).
    showOrders.addListener((o, ov, nv) -> refreshViews());
    showPositions.addListener((o, ov, nv) -> refreshViews());
    showTrades.addListener((o, ov, nv) -> refreshViews());
    autoScale.addListener((o, ov, nv) -> { CompositeGraphView g = getGraph(); if (g != null && g.getPriceGraph() != null && g.isAutoScale() != nv) g.getPriceGraph().setAutoScale(nv); });
    // The trade panel, the DOM and the time & sales show beside the views, the news below them, for the window's instrument; off (or their close button) disposes them.
    setRight(sidePanels);
    // The side panels shrink, not below their minimum widths, to leave the views half the window where they can.
    sidePanels.maxWidthProperty().bind(widthProperty().divide(2));
    showTradePanel.addListener((o, ov, nv) -> { tradePanel = (TradePanel2) closePanel(tradePanel); if (nv) tradePanel = new TradePanel2(this); layoutSidePanels(); });
    showDomPanel.addListener((o, ov, nv) -> { domPanel = (DomPanel) closePanel(domPanel); if (nv) domPanel = new DomPanel(this); layoutSidePanels(); });
    // The time & sales pane made for a chart takes a Swing ChartFrame: the standalone one is shown, its symbol box following the window's instrument.
    showTsPanel.addListener((o, ov, nv) -> { tsPanel = (TickTablePane) closePanel(tsPanel); if (nv) tsPanel = new TickTablePane(getInstrument()); layoutSidePanels(); });
    instrument.addListener((o, ov, nv) -> { if (tsPanel != null) tsPanel.instrumentProperty().set(nv); });
    showNewsPanel.addListener((o, ov, nv) -> { newsPanel = (NewsPanel) closePanel(newsPanel); if (nv) newsPanel = new NewsPanel(this); setBottom(newsPanel); });
  }

  /** The window's property of the given name, which the actions of the active window follow; null for a name it has none of. */
  @Override
  public final Property getProperty(String name) {
    switch (name) {
      case "autoScale": return autoScale;
      case "barData": return barData;
      case "barType": return barType;
      case "showOrders": return showOrders;
      case "showTrades": return showTrades;
      case "showDOMPanel": return showDomPanel;
      case "showTSPanel": return showTsPanel;
      case "showTradePanel": return showTradePanel;
      case "showOFATrader": return showOfaTrader;
      case "birdsEyeView": return showBirdsEyeView;
      case "showNewsPanel": return showNewsPanel;
      default: return null;
    }
  }

  /** The selected view's bar data and bar type; setting one applies it to that view and reloads its bars. */
  public final ObjectProperty<BarData> barDataProperty() { return barData; }
  public final ObjectProperty<BarType> barTypeProperty() { return barType; }

  public final ActionController getContext() { return controller; }

  // ---- views

  /** Adds a view as a new tab and selects it. */
  public final void addComposite(CompositeGraphView view) {
    if (view == null || views.contains(view)) return;
    views.add(view);
    addChartListeners(view);
    Tab tab = new Tab(view.getCompositeName() == null ? "" : view.getCompositeName(), view);
    tab.setClosable(!locked);
    tab.setOnClosed(e -> { views.remove(view); view.dispose(); });
    tabs.getTabs().add(tab);
    tabs.getSelectionModel().select(tab);
  }

  /** Shows only the given view. */
  public final void setChart(CompositeGraphView view) {
    for (CompositeGraphView v : new ArrayList<>(views)) if (v != view) v.dispose();
    views.clear();
    tabs.getTabs().clear();
    addComposite(view);
  }

  /** Makes this window the owner of the view's updates; the window's instrument follows it. */
  public final void addChartListeners(CompositeGraphView view) {
    view.modifiedProperty().addListener((o, ov, nv) -> { if (nv) activeStrategy.set(view.getComposite()); });
    if (view.getComposite() != null && activeStrategy.get() == null) activeStrategy.set(view.getComposite());
  }

  /** A view for the named part of the analysis, opened as a new tab. */
  public final CompositeGraphView openComposite(AnalysisDocument doc, String name) {
    CompositeGraphView view = getView(name);
    if (view != null) {
      selectGraph(view);
      return view;
    }
    MWInstrument i = doc == null ? getInstrument() : doc.getInstrument();
    // Another name than the document's is the instrument's analysis of that name (a new one when none is stored).
    if (name != null && (doc == null || !name.equals(doc.getName()))) {
      AnalysisDocument named = AnalysisRegistry.openByName(name, i);
      if (named != null) doc = named;
    }
    // A view opened in a window showing a view takes the window's bar size (the analysis's settings answer the size last set in any window).
    view = new CompositeGraphView(this, i, getBarSize() != null ? getBarSize() : doc == null ? null : doc.getDefaultBarSize());
    view.setComposite(doc);
    // The studies of the view take their bars from the view's bar manager.
    view.getSettings().setAnalysis(view.getData());
    view.loadAllGraphs3();
    addComposite(view);
    view.attach();
    return view;
  }

  /** Opens the named analysis of the instrument. */
  public final CompositeGraphView openAnalysis(MWInstrument instr, String name) {
    AnalysisDocument doc = AnalysisRegistry.openByName(name, instr);
    if (doc == null) return null;
    activeStrategy.set(doc);
    return openComposite(doc, name);
  }

  /** Opens the named analysis of the window's instrument and puts it in the property. */
  public final void setAnalysis(ObjectProperty<AnalysisDocument> property, String name) {
    CompositeGraphView v = openAnalysis(getInstrument(), name);
    if (v != null) property.set(v.getComposite());
  }

  public final void showAnalysis(AnalysisDocument doc, BarSize barSize) {
    activeStrategy.set(doc);
    CompositeGraphView v = openComposite(doc, doc.getName());
    if (barSize != null && !barSize.equals(v.getBarSize())) {
      v.applyBarSize(barSize);
      v.reloadAll(null);
    }
  }

  public final CompositeGraphView getView(String name) {
    for (CompositeGraphView v : views) if (name != null && name.equals(v.getCompositeName())) return v;
    return null;
  }

  public final List<CompositeGraphView> getCompositeViews() { return new ArrayList<>(views); }
  public final List<CompositeGraphView> getGraphs() { return getCompositeViews(); }
  public final CompositeGraphView getSelectedGraph() { return selectedGraph.get(); }
  public final CompositeGraphView getActiveView() { return selectedGraph.get(); }
  /** The view whose graphs the window's tools work on: the active one. */
  public final CompositeGraphView getAnalysisHost() { return selectedGraph.get(); }
  public final CompositeGraphView getActivePanel() { return selectedGraph.get(); }
  public final CompositeGraphView getGraph() { return selectedGraph.get(); }
  public final CompositeGraphView getGraphView() { return selectedGraph.get(); }
  public final ObjectProperty<CompositeGraphView> selectedGraphProperty() { return selectedGraph; }
  public final ObjectProperty<CompositeGraphView> graphViewProperty() { return selectedGraph; }
  /** The view whose bar size the bar size controls show and change. */
  public final ObjectProperty<CompositeGraphView> getBarSizeSource() { return selectedGraph; }

  public final void selectGraph(CompositeGraphView view) {
    for (Tab t : tabs.getTabs()) if (t.getContent() == view) tabs.getSelectionModel().select(t);
  }

  public final ChartSettings getSettings() { return getGraph() == null ? null : getGraph().getSettings(); }
  public final BarSize getBarSize() { return getGraph() == null ? null : getGraph().getBarSize(); }
  public final String getTitle() { return getGraph() == null ? "" : getGraph().getDisplayTitle(); }

  // ---- the shared analysis, instrument and account

  public final AnalysisDocument getAnalysis() { return activeStrategy.get(); }
  public final AnalysisDocument getActiveStrategy() { return activeStrategy.get(); }
  public final ObjectProperty<AnalysisDocument> activeStrategyProperty() { return activeStrategy; }

  public final MWInstrument getInstrument() { return instrument.get(); }
  /** The instrument of the selected view, the one its data is exported for. */
  public final MWInstrument getSelectedInterval() { return getInstrument(); }
  public final ObjectProperty<MWInstrument> instrumentProperty() { return instrument; }

  /**
   * Shows the instrument: the selected view gives way to a view of the analysis of the same name of
   * that instrument, at the same bar size. With link, the charts of the console linked to this one
   * follow the change (not those of a time link group, which keep their instrument).
   */
  public final void setInstrument(MWInstrument i, boolean link) {
    CompositeGraphView v = getGraph();
    instrument.set(i);
    if (i == null || v == null || v.getInstrument() == i) return;
    AnalysisDocument doc = AnalysisRegistry.openByName(v.getCompositeName(), i);
    if (doc == null) return;
    BarSize size = v.getBarSize();
    views.remove(v);
    tabs.getTabs().removeIf(t -> t.getContent() == v);
    v.dispose();
    showAnalysis(doc, size);
    ChartLink l = getChartLink();
    if (!link || l == null || !Entitlements.hasLinking() || ChartDefaults.isChartLinked(l)) return;
    // the console's charts and those of the chart windows opened from it
    List charts = new ArrayList(controller.getWindow().getWindowItems());
    for (javafx.stage.Stage s : app.layout.UiUtil.getStages())
      if (s instanceof app.ui.ChartWindow2 && s != controller.getWindow()) charts.addAll(((app.ui.ChartWindow2) s).getWindowItems());
    for (Object o : charts) {
      ChartWindow c = (ChartWindow) o;
      if (c != this && (l == ChartLink.LINK_ALL || c.getChartLink() == l)) c.setInstrument(i, false);
    }
  }

  public final Account getAccount() { return account.get(); }
  public final Account getSelectedAccount() { return account.get(); }
  public final void setAccount(Account a) { account.set(a); }
  public final ObjectProperty<Account> accountProperty() { return account; }

  public final ChartLink getChartLink() { return chartLink.get(); }
  /** Puts the chart in the link group of the colour (LINK_ALL: every chart); null, or a link the licence does not offer, unlinks it. */
  public final void setChartLink(ChartLink link) { chartLink.set(ChartLink.isValidLink(link) ? link : null); }
  public final ObjectProperty<ChartLink> chartLinkProperty() { return chartLink; }

  // ---- panels shown beside the views

  public final boolean isShowTradePanel() { return showTradePanel.get(); }
  public final void setShowTradePanel(boolean b) { showTradePanel.set(b); }
  /** Whether the trade panel is shown; its header closes it. */
  public final BooleanProperty getHeaderProperty() { return showTradePanel; }
  public final boolean isShowDomPanel() { return showDomPanel.get(); }
  public final void setShowDomPanel(boolean b) { showDomPanel.set(b); }
  public final void setDomVisible(boolean b) { showDomPanel.set(b); }
  public final boolean isShowOfaTrader() { return showOfaTrader.get(); }
  public final void setShowOfaTrader(boolean b) { showOfaTrader.set(b); }
  public final boolean isShowTsPanel() { return showTsPanel.get(); }
  public final void setShowTsPanel(boolean b) { showTsPanel.set(b); }
  public final boolean isShowBirdsEyeView() { return showBirdsEyeView.get(); }
  public final void setShowBirdsEyeView(boolean b) { showBirdsEyeView.set(b); }
  /** Whether the news panel is shown; its side label closes it. */
  @Override
  public final BooleanProperty getCloseAction() { return showNewsPanel; }

  private static Refreshable2 closePanel(Refreshable2 panel) {
    if (panel != null) panel.dispose();
    return null;
  }

  private void layoutSidePanels() { sidePanels.getChildren().setAll(Stream.of(tradePanel, domPanel, tsPanel).filter(Objects::nonNull).toList()); }

  public final boolean isShowOrders() { return showOrders.get(); }
  public final void setShowOrders(boolean b) { showOrders.set(b); }
  public final boolean isShowPositions() { return showPositions.get(); }
  public final void setShowPositions(boolean b) { showPositions.set(b); }
  public final boolean isShowTrades() { return showTrades.get(); }
  public final void setShowTrades(boolean b) { showTrades.set(b); }
  /** Whether the window showing this chart shows its tool bars and its status bar with it. */
  public final boolean isToolBarVisible() { return toolBarVisible.get(); }
  public final void setToolBarVisible(boolean b) { toolBarVisible.set(b); }
  public final boolean isStatusBarVisible() { return statusBarVisible.get(); }
  public final void setStatusBarVisible(boolean b) { statusBarVisible.set(b); }

  /** A locked window keeps its views: their tabs cannot be closed. */
  public final void setLocked(boolean b) {
    locked = b;
    for (Tab t : tabs.getTabs()) t.setClosable(!b);
  }

  private void refreshViews() {
    for (CompositeGraphView v : views) {
      if (v.getPriceGraph() != null) v.getPriceGraph().setShowTradesAndPositions(isShowTrades(), isShowPositions());
      v.redrawGraphs();
    }
  }

  // ---- told by the views

  public final void onChartChanged(CompositeGraphView view) {
    if (view == getGraph()) instrument.set(view.getInstrument());
  }

  public final void onChartUpdated(CompositeGraphView view) {
    for (Tab t : tabs.getTabs()) if (t.getContent() == view && view.getCompositeName() != null) t.setText(view.getCompositeName());
  }

  public final void onChartRangeChanged(CompositeGraphView view, boolean full) {
    if (full) onChartUpdated(view);
  }

  @Override
  public final void refresh() { refreshViews(); }

  /** Shows the names of the views again, after an analysis was saved or renamed. */
  public final void onInit2() { for (CompositeGraphView v : views) onChartUpdated(v); }

  /** Takes the window away: its tab in the console's dock, or the chart window of its own that shows it. */
  public final void close() {
    app.ui.ChartWindow2 w = controller == null ? null : controller.getWindow();
    if (!(w instanceof com.melsanex.platform.ui.console.ConsoleFrame c)) { if (w != null) w.close(); return; }
    com.melsanex.common.ui.dock.DockItem item = c.getDockPane().findDockable(this);
    if (item != null) c.getDockPane().findStation(item).closeDockable(item);
  }

  /** Closes the views. */
  public final void detach() {
    for (CompositeGraphView v : new ArrayList<>(views)) v.dispose();
    views.clear();
    tabs.getTabs().clear();
  }
}
