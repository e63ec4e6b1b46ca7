/*
 * Keeps a list of chart panels, with one active panel shown in the BorderLayout centre, an
 * optional header in the north and a map of on/off display flags keyed by fixed strings. Most
 * public methods either forward to the active panel or loop over every registered panel. With no
 * active panel they answer null, an empty string or the global theme. Switching the active panel
 * goes through setChartPanel, which registers it and calls layoutCharts to swap the centre
 * component. Edit notices reaching modified are relayed to a snapshot of this host's own
 * listeners, and many getters and setters are aliases of one field or flag.
 */
package app.chart.ui;

import actions.ActionDescriptor;
import actions.UiAction;
import com.melsanex.common.MWException;
import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart2.HoverOverlay;
import app.data.PriceGraph;
import app.drawing2.AnalysisDocument;
import app.layout.ModificationListener;
import app.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.QuoteInfoLabel;
import com.melsanex.platform.ui.console.dock.ChartDockable;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * Hosts the charts of one analysis view inside a chart window: the active chart in the middle,
 * the header above it, and the view's options (which side panels are shown, linking, locking,
 * trading) with the account orders are placed for.
 */
public class AnalysisHost extends JPanel implements ModificationListener {
  /**
   * The window this host was built for: every window-returning getter answers it, and new chart
   * panels are created with it.
   */
  private final ChartWindow window;
  /**
   * Registered panels in registration order, without duplicates. The order decides prev/next
   * stepping and which panel takes over when the active one goes. It is handed out by reference
   * from getCharts and its aliases.
   */
  private final List<ChartPanel2> charts = new ArrayList<>();
  private final List<ModificationListener> modificationListeners = new ArrayList<>();
  /**
   * Display flags under fixed keys such as "orders" or "dom"; a key never stored reads as false.
   */
  private final Map<String, Boolean> shown = new HashMap<>();
  /**
   * Linked hosts: setInstrument with link passes the instrument on to each item here other than
   * this host.
   */
  private final ListSupport<AnalysisHost> children = new ListSupport<>();
  /**
   * The panel shown in the centre; null with no charts or after unload. setChartPanel keeps it
   * among the registered charts.
   */
  private ChartPanel2 active;
  /**
   * Set explicitly by setInstrument or setup; while null, getInstrument falls back to the active
   * panel's instrument.
   */
  private MWInstrument instrument;
  private String timeUnit;
  private ChartLink chartLink;
  private Account account;
  private ChartDockable dockable;
  private TabbedDockStation controller;
  private QuoteInfoLabel header;
  private ActionDescriptor groupDescriptor;
  /**
   * interactive starts true and the other flags false; closed is set by close and never cleared
   * here.
   */
  private boolean closed, locked, activeHost, syncEnabled, interactive = true, tradingEnabled, advancedEnabled, range;
  /** Set while charts are loaded or restored, so layout changes are not taken as edits. */
  public boolean loading, restoring;
  /** Told once the charts are ready. */
  public java.util.function.Consumer<ChartPanel2> chartReadyListener;

  /**
   * BorderLayout lets layoutCharts put the active chart at CENTER and setHeader put the header at
   * NORTH.
   */
  public AnalysisHost(ChartWindow window) {
    super(new BorderLayout());
    this.window = window;
  }

  // ---- window and docking

  public final ChartWindow getChartWindow() { return window; }
  public final ChartWindow getHostWindow() { return window; }
  public final ChartWindow getAppWindow() { return window; }
  public final ChartWindow getOwnerWindow() { return window; }
  public final ChartWindow getWindow() { return window; }
  public final ChartWindow getFrame() { return window; }
  public final ChartWindow getConsole() { return window; }
  public final ChartWindow getToolContext() { return window; }
  public final ChartWindow getHostComponent() { return window; }
  public final ChartWindow getDockItem() { return window; }
  public final ChartWindow getContext() { return window; }
  public final AnalysisHost getContainer() { return this; }
  public final AnalysisHost getChartContainer() { return this; }
  public final Component getComponent() { return this; }
  public final void setDockable(ChartDockable d) { dockable = d; }
  public final void setController(TabbedDockStation c) { controller = c; }
  public final TabbedDockStation getTabStation() { return controller; }
  public final TabbedDockStation getDockStation() { return controller; }
  /**
   * True only with two or more registered panels, whether or not they are on screen.
   */
  public final boolean isMultiDock() { return charts.size() > 1; }
  /**
   * Replaces rather than adds: the old header is removed first, so NORTH holds one header, and
   * null just removes it. layoutCharts skips the header when it clears the other children.
   */
  public final void setHeader(QuoteInfoLabel h) { if (header != null) remove(header); header = h; if (h != null) add(h, BorderLayout.NORTH); revalidate(); }
  public final void setToolbar(QuoteInfoLabel h) { setHeader(h); }
  public final ListSupport<AnalysisHost> getChildren() { return children; }
  public final ListSupport<AnalysisHost> getHostedItems() { return children; }

  // ---- charts

  public final ChartPanel2 getChartPanel() { return active; }
  public final ChartPanel2 getChart() { return active; }
  public final ChartPanel2 getActiveChart() { return active; }
  public final ChartPanel2 getActivePanel() { return active; }
  public final List<ChartPanel2> getCharts() { return charts; }
  public final List<ChartPanel2> getPanels() { return charts; }
  public final List<ChartPanel2> getChartPanels() { return charts; }
  public final List<ChartPanel2> getChartsList() { return charts; }
  public final ChartPanel2 getChart(String name) { return findChart(name); }
  /**
   * Linear search on the name of each panel's analysis context, compared with CommonUtils.isEqual.
   * Panels without a context are skipped, the first match wins, and null means no match.
   */
  public final ChartPanel2 findChart(String name) {
    for (ChartPanel2 c : charts) if (c.getAnalysisContext() != null && CommonUtils.isEqual(c.getAnalysisContext().getName(), name)) return c;
    return null;
  }
  /**
   * The contains check keeps the list duplicate-free, so repeated setChartPanel calls don't grow
   * it.
   */
  public final void registerChart(ChartPanel2 c) { if (!charts.contains(c)) charts.add(c); }
  /**
   * If the removed panel was active, the first remaining one takes over, or null. Example: charts
   * [A, B, C] with B active; unregistering B makes A active. The centre is not relaid here;
   * removeChart does that.
   */
  public final void unregisterChart(ChartPanel2 c) { charts.remove(c); if (active == c) active = charts.isEmpty() ? null : charts.get(0); }
  /**
   * Makes the panel active only when none is; otherwise it is registered but stays off screen.
   */
  public final void addChartPanel(ChartPanel2 c) { registerChart(c); if (active == null) setChartPanel(c); }
  public final void removeChart(ChartPanel2 c) { unregisterChart(c); layoutCharts(); }
  /**
   * Null is ignored. The panel is removed and the centre relaid before dispose, so it leaves the
   * component tree first.
   */
  public final void closeChart(ChartPanel2 c) { if (c != null) { removeChart(c); c.dispose(); } }
  /** Shows the chart in the middle of the host and makes it the active one. */
  public final void setChartPanel(ChartPanel2 c) {
    // Registering first keeps the active panel inside charts, which step relies on through
    // indexOf.
    registerChart(c);
    active = c;
    layoutCharts();
  }
  public final void selectChartPanel(ChartPanel2 c) { setChartPanel(c); }
  public final void onChartSwap(ChartPanel2 from, ChartPanel2 to) { if (active == from) setChartPanel(to); }
  public final void layoutCharts() {
    // Clears every child except the header so at most one chart sits at CENTER. revalidate and
    // repaint then make Swing lay out and draw the swap.
    for (Component c : getComponents()) if (c != header) remove(c);
    if (active != null) add(active, BorderLayout.CENTER);
    revalidate();
    repaint();
  }
  public final void rebuildLayout() { layoutCharts(); }
  public final void rebuild() { layoutCharts(); }
  /** Drops the charts that were disposed. */
  public final void pruneCharts() { charts.removeIf(ChartPanel2::isDisposed); if (active != null && active.isDisposed()) active = charts.isEmpty() ? null : charts.get(0); layoutCharts(); }
  /**
   * updateCharts asks each panel to update at once, while refreshCharts asks each to refresh
   * later.
   */
  public final void updateCharts() { for (ChartPanel2 c : charts) c.updateCharts(); }
  public final void refreshCharts() { for (ChartPanel2 c : charts) c.refreshLater(); }
  public final void updateDisplay() { refreshCharts(); }
  public final void updateDataRange() { if (active != null) active.updateDataRange(); }
  public final void chartRefreshed(ChartPanel2 c) { if (c == active) repaint(); }
  public final void chartUpdated(ChartPanel2 c) { if (c == active) repaint(); }
  /**
   * Acts only while sync is on, asking every panel but the one that moved to refresh later; the
   * direction flag is not read.
   */
  public final void chartRangeChanged(ChartPanel2 c, boolean forward) {
    if (!syncEnabled) return;
    for (ChartPanel2 o : charts) if (o != c) o.refreshLater();
  }
  public final void onZoomChanged(ChartPanel2 c) { chartRangeChanged(c, false); }
  /**
   * Repaints only the header, and only when both a header and a hover overlay are present.
   */
  public final void handleHover(PriceGraph g, HoverOverlay bar, Point p) { if (header != null && bar != null) header.repaint(); }
  public final void onShow() { setVisible(true); }
  public final void onHide() { setVisible(false); }
  public final void setShown(boolean b) { setVisible(b); }
  /**
   * Disposes every panel, then empties the list and clears the active one.
   */
  public final void onUnload() { for (ChartPanel2 c : charts) c.dispose(); charts.clear(); active = null; }
  public final void close() { closed = true; onUnload(); }
  public final boolean isClosed() { return closed; }
  /**
   * close disposes the charts first. Clearing the listeners afterwards means no later modified
   * call reaches them.
   */
  public final void dispose() { close(); modificationListeners.clear(); }
  public final void initialize() { layoutCharts(); }
  public final void refresh() { repaint(); }
  public final void onSettingsChanged() { refreshCharts(); }
  /**
   * Notifies a copy of the list, so a listener may add or remove listeners during the call without
   * a ConcurrentModificationException. The change is reported as undoable.
   */
  public final void onDataChanged() { for (ModificationListener l : new ArrayList<>(modificationListeners)) l.modified(true); }
  /** A change to the shown chart document is passed on to this host's listeners. */
  @Override
  public final void modified(boolean undoable) { for (ModificationListener l : new ArrayList<>(modificationListeners)) l.modified(undoable); }

  // ---- what the charts show

  public final MWInstrument getInstrument() { return instrument != null || active == null ? instrument : active.getInstrument3(); }
  /** Shows the instrument on every chart; link tells whether linked views follow. */
  public final void setInstrument(MWInstrument i, boolean link) {
    // The field is set before the panels, so getInstrument answers the new value even when there
    // are no charts.
    instrument = i;
    for (ChartPanel2 c : charts) c.setInstrument(i);
    // Runs only when this host has a chart link. Linked hosts get link false, so they don't pass
    // the change on again; without that, two hosts listing each other would recurse forever.
    if (link && chartLink != null) for (Object h : children.getItems()) if (h != this) ((AnalysisHost) h).setInstrument(i, false);
  }
  /**
   * Only stores the values; nothing is shown until load or applyAnalysis.
   */
  public final void setup(MWInstrument i, String unit) { instrument = i; timeUnit = unit; }
  /** Shows the chart of the first analysis of the instrument. */
  public final void load() { if (instrument != null && charts.isEmpty()) applyAnalysis(instrument, null); }
  /**
   * Reuses the panel whose analysis has this name; otherwise a new panel for the instrument is
   * made with this host as its owner. Either way it becomes the active one.
   */
  public final void applyAnalysis(MWInstrument i, String name) {
    ChartPanel2 c = findChart(name);
    setChartPanel(c != null ? c : new ChartPanel2(window, this, i));
  }
  public final void loadAnalysis(AnalysisDocument doc, BarSize size) { setChartPanel(new ChartPanel2(doc, window, this, size)); }
  /**
   * The getters below answer an empty string or null with no active panel, so callers need no own
   * check.
   */
  public final String getTitle() { return active == null ? "" : active.getFullTitle(); }
  public final String getChartId() { return active == null ? "" : active.getChartId(); }
  public final BarSize getBarSize() { return active == null ? null : active.getBarSize(); }
  public final ChartSettings getSettings() { return active == null ? null : active.getChartPainter(); }
  /**
   * Falls back to the global chart theme with no active settings; getBarTheme does the same for
   * bars.
   */
  public final ChartTheme getChartTheme() { return getSettings() == null ? ChartTheme.getTheme() : getSettings().getChartTheme(); }
  public final BarTheme getBarTheme() { return getSettings() == null ? BarTheme.getTheme() : getSettings().getBarTheme(); }
  public final void setShowWaveLines(boolean b) { if (getSettings() != null) getSettings().setShowWaveLines(b); }
  public final void setAutoScale(boolean b) { if (active != null && active.getMainGraph() != null) active.getMainGraph().setAutoScale(b); }
  public final void reset() { if (getSettings() != null) getSettings().setTimeZone(null); refreshCharts(); }
  public final Analysis getAnalysis() { return getCurrentAnalysis(); }
  public final Analysis getCurrentAnalysis() { return active == null || active.getAnalysisContext() == null ? null : active.getAnalysisContext().getAnalysis(); }
  public final MWInstrument getStudy() { return getInstrument(); }
  /**
   * A folder named after the instrument's symbol under the cache directory, or null without an
   * instrument. Nothing is created on disk here.
   */
  public final File getAnalysisDir() { return getInstrument() == null ? null : new File(ChartDefaults.getCacheDir(), getInstrument().getSymbol()); }
  /** Makes the chart before (or after) the active one active, wrapping around. */
  public final void prevAnalysis() { step(-1); }
  public final void nextAnalysis() { step(1); }
  /**
   * Adding the size before the modulo keeps the index non-negative. Example: 3 charts, active at
   * 0, step -1: (0 - 1 + 3) % 3 = 2, the last one. With fewer than two charts nothing changes.
   */
  private void step(int d) { if (charts.size() > 1) setChartPanel(charts.get((charts.indexOf(active) + d + charts.size()) % charts.size())); }
  /** Shows the active chart at the next selectable bar size, wrapping around. */
  public final void nextBarSize() {
    if (active == null) return;
    List<BarSize> sizes = ChartDefaults.getSelectableBarSizes(getInstrument());
    // If the current size is not in the list, indexOf gives -1 and the first size is chosen.
    // Example: 4 sizes, current at 3: (3 + 1) % 4 = 0, wrapping to the first.
    if (!CommonUtils.isEmpty(sizes)) active.setBarSize(sizes.get((sizes.indexOf(active.getBarSize()) + 1) % sizes.size()));
  }
  /** Shows the active chart at the previous selectable bar size, wrapping around. */
  public final void prevBarSize() {
    if (active == null) return;
    List<BarSize> sizes = ChartDefaults.getSelectableBarSizes(getInstrument());
    // Adding size - 1 instead of subtracting 1 keeps the index non-negative. Example: 4 sizes,
    // current at 0: (0 + 4 - 1) % 4 = 3, the last one.
    if (!CommonUtils.isEmpty(sizes)) active.setBarSize(sizes.get((sizes.indexOf(active.getBarSize()) + sizes.size() - 1) % sizes.size()));
  }
  public final boolean getRange() { return range; }

  // ---- links and groups

  public final ChartLink getChartLink() { return chartLink; }
  public final ChartLink getLink() { return chartLink; }
  public final void setChartLink(ChartLink l) { chartLink = l; }
  public final ChartLink getLinkGroup() { return chartLink; }
  /**
   * The constant's name as a key, or null while unlinked.
   */
  public final Object getLinkKey() { return chartLink == null ? null : chartLink.name(); }
  public final boolean isSyncEnabled() { return syncEnabled; }
  public final void setSyncEnabled(boolean b) { syncEnabled = b; }
  public final boolean isSynced() { return syncEnabled; }
  public final void setGroup(ActionDescriptor d) { groupDescriptor = d; }
  public final ActionDescriptor getGroup() { return groupDescriptor; }

  // ---- edits and actions

  public final void addModificationListener(ModificationListener l) { modificationListeners.add(l); }
  public final void removeModificationListener(ModificationListener l) { modificationListeners.remove(l); }
  /**
   * Actions come from the active panel, so lookup, lookupAction and getAction all answer null with
   * no chart.
   */
  public final UiAction lookup(ActionDescriptor d) { return active == null ? null : active.lookup(d); }
  public final UiAction lookupAction(ActionDescriptor d) { return lookup(d); }
  public final Action getAction(ActionDescriptor d) { return lookup(d); }
  public final void setTool(CommonAction d) { if (active != null) active.setToolById2(d); }
  public final boolean isLocked() { return locked; }
  /**
   * The flag is stored and pushed to each panel registered now; panels added later are not set
   * here.
   */
  public final void setLocked(boolean b) { locked = b; for (ChartPanel2 c : charts) c.setLocked(b); }
  public final boolean isActive() { return activeHost; }
  public final void setActive(boolean b) { activeHost = b; }
  /**
   * Same pattern as setLocked: stored, then pushed to each current panel.
   */
  public final void setInteractive(boolean b) { interactive = b; for (ChartPanel2 c : charts) c.setInteractive(b); }
  public final void setTradingEnabled(boolean b) { tradingEnabled = b; }
  public final void setAdvancedEnabled(boolean b) { advancedEnabled = b; }
  public final boolean isOptionEnabled() { return advancedEnabled; }
  public final void setHovering(boolean b) { if (active != null) active.setHovering(b); }

  // ---- side panels and options shown

  private boolean isShown(String k) { Boolean b = shown.get(k); return b != null && b; }
  /**
   * Each flag change revalidates the host, so the layout can follow the new flags.
   */
  private void setShown(String k, boolean b) { shown.put(k, b); revalidate(); }
  public final boolean hasItem(String name) { return isShown(name); }
  public final void removeItem(String name) { setShown(name, false); }
  /** Shows the named item (for the given instrument, which the host shows already). */
  public final void addItem(MWInstrument i, String name) { setShown(name, true); }
  public final void setOrdersShown(boolean b) { setShowOrders(b); }
  public final void setSynced(boolean b) { setSyncEnabled(b); }
  public final void setLinkGroup(ChartLink l) { setChartLink(l); }
  /**
   * Refreshes every chart so they redraw with the new option.
   */
  public final void setOptionEnabled(boolean b) { setAdvancedEnabled(b); refreshCharts(); }
  public final void setRange(boolean b) { range = b; }
  /** Still usable: not closed. */
  public final boolean isAvailable() throws MWException { return !closed; }
  public final ChartWindow getOwner() { return window; }
  public final void openAnalysis(MWInstrument i, String name) { applyAnalysis(i, name); }
  /** The chart of the named analysis in host; a new chart of the host's instrument when there is none. */
  public final ChartPanel2 createChartFor(AnalysisHost host, String name) {
    ChartPanel2 c = host.findChart(name);
    // The new panel belongs to the given host, its window and its instrument, not to this host.
    return c != null ? c : new ChartPanel2(host.getChartWindow(), host, host.getInstrument());
  }
  /**
   * Each side panel or option below reads and writes one key; the is/show and set pairs are
   * aliases of the same key. History, for one, is stored under "trades".
   */
  public final boolean isOrdersShown() { return isShown("orders"); }
  public final boolean isShowOrders() { return isOrdersShown(); }
  public final void setShowOrders(boolean b) { setShown("orders", b); }
  public final boolean isPositionsShown() { return isShown("positions"); }
  public final void setPositionsShown(boolean b) { setShown("positions", b); }
  public final void setShowPositions(boolean b) { setPositionsShown(b); }
  public final boolean isHistoryShown() { return isShown("trades"); }
  public final void setHistoryShown(boolean b) { setShown("trades", b); }
  public final void setShowTrades(boolean b) { setHistoryShown(b); }
  public final boolean isDomPanelShown() { return isShown("dom"); }
  public final void setDomPanelShown(boolean b) { setShown("dom", b); }
  public final boolean isShowDomPanel() { return isDomPanelShown(); }
  public final void setShowDomPanel(boolean b) { setDomPanelShown(b); }
  public final boolean isTradePanelShown() { return isShown("trade"); }
  public final void setTradePanelShown(boolean b) { setShown("trade", b); }
  public final boolean isShowTradePanel() { return isTradePanelShown(); }
  public final void setShowTradePanel(boolean b) { setTradePanelShown(b); }
  public final boolean isTsPanelShown() { return isShown("ts"); }
  public final void setTsPanelShown(boolean b) { setShown("ts", b); }
  public final boolean isShowTsPanel() { return isTsPanelShown(); }
  public final void setShowTsPanel(boolean b) { setTsPanelShown(b); }
  public final boolean isConsoleShown() { return isShown("console"); }
  public final void setConsoleShown(boolean b) { setShown("console", b); }
  public final boolean isSubPanelsShown() { return isShown("subPanels"); }
  public final void setSubPanelsShown(boolean b) { setShown("subPanels", b); }
  public final boolean isBarSizeSelectorShown() { return isShown("barSizeSelector"); }
  public final void setBarSizeSelectorShown(boolean b) { setShown("barSizeSelector", b); }
  public final boolean isShowBarSizeSelector() { return isBarSizeSelectorShown(); }
  public final void setShowBarSizeSelector(boolean b) { setBarSizeSelectorShown(b); }
  public final boolean isBirdsEyeViewShown() { return isShown("birdsEye"); }
  public final void setBirdsEyeViewShown(boolean b) { setShown("birdsEye", b); }
  public final boolean isShowBirdsEye() { return isBirdsEyeViewShown(); }
  public final void setShowBirdsEye(boolean b) { setBirdsEyeViewShown(b); }
  public final boolean isComponentWindowShown() { return isShown("components"); }
  public final void setComponentWindowShown(boolean b) { setShown("components", b); }
  public final boolean isShowComponents() { return isComponentWindowShown(); }
  public final void setShowComponents(boolean b) { setComponentWindowShown(b); }
  public final boolean isShowCrossHair() { return isShown("crossHair"); }
  /**
   * Unlike most flags, which only revalidate, the cross-hair also asks every chart to refresh.
   */
  public final void setShowCrossHair(boolean b) { setShown("crossHair", b); refreshCharts(); }
  public final boolean isLockScroll() { return isShown("lockScroll"); }
  public final void setLockScroll(boolean b) { setShown("lockScroll", b); }
  public final boolean isLockStudies() { return isShown("lockStudies"); }
  public final void setLockStudies(boolean b) { setShown("lockStudies", b); }
  public final void setToolbarVisible(boolean b) { setShown("toolbar", b); }
  public final void setStatusBarVisible(boolean b) { setShown("statusBar", b); }
  public final void setMenuBarVisible(boolean b) { setShown("menuBar", b); }
  public final void setTitleVisible(boolean b) { setShown("title", b); }

  // ---- trading and replay

  public final Account getAccount() { return account != null ? account : getDefaultAccount(); }
  public final void setAccount(Account a) { account = a; }
  public final void onAccountSelected(Account a) { setAccount(a); }
  /**
   * Null without an instrument; otherwise ServiceHome supplies the instrument's default account.
   */
  public final Account getDefaultAccount() { return getInstrument() == null ? null : ServiceHome.getDefaultAccountFor(getInstrument()); }
  public final void updateOrders(boolean redraw) { for (ChartPanel2 c : charts) c.updateCharts(); }
  public final TradePanel getTradePanel() { return null; }
  /**
   * Replay and bar-data calls go to the active panel's data source, and each caller checks it for
   * null.
   */
  private BarDataManager data() { return active == null ? null : active.getDataSource(); }
  public final BarDataManager getReplayController() { return data(); }
  public final void nextTick() {
    try {
      // An MWException from stepping a tick is logged as a warning, not rethrown, so the caller
      // sees no failure.
      if (data() != null) data().nextTick();
    } catch (MWException e) {
      CommonUtils.AppLogger.warning("AnalysisHost::nextTick() " + e.getMessage());
    }
  }
  public final void fillTimeFrames() { if (data() != null) data().fillTimeFrames(); }
  public final void updateDayStats() { if (data() != null) data().updateDayStats(); }
  /**
   * With no data source, replay counts as finished.
   */
  public final boolean isReplayFinished() { return data() == null || data().isReplayFinished(); }
}
