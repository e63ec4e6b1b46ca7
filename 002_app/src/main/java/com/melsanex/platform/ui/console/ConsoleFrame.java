/*
 * Hosts the main docking console: a menu bar, optional toolbars, a status bar and a dock pane
 * whose panel types are registered by serializer key. The "active chart" lives in the
 * ActionController's workspace property; setActiveChart keeps it, the selected graph and the
 * linked instrument in step, and the dock's selection, page and close listeners call it once a
 * layout is loaded. onInit2 rebuilds the root VBox whenever a visibility flag, the toolbar config
 * or the presence of an active chart changes. New charts and watch lists are placed into dock
 * stations chosen from the active chart or the active page.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.common.ui.dock.PageClosedListener;
import com.melsanex.common.ui.util.SyntheticBooleanProperty;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.ToolBar;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ChartLinkButtonBar;
import com.melsanex.platform.ui.component.ClockLabel;
import com.melsanex.platform.ui.component.CrosshairInfoLabel;
import com.melsanex.platform.ui.component.ServiceStatusBox;
import com.melsanex.platform.ui.console.dock.AccountPanelFactory;
import com.melsanex.platform.ui.console.dock.AlertsPanelFactory;
import com.melsanex.platform.ui.console.dock.ChartDockFactory;
import com.melsanex.platform.ui.console.dock.ChartDockItem;
import com.melsanex.platform.ui.console.dock.DockableInstrumentFactory;
import com.melsanex.platform.ui.console.dock.DockableOptimizerFactory;
import com.melsanex.platform.ui.console.dock.DockableTradeHistoryFactory;
import com.melsanex.platform.ui.console.dock.DockableWatchListFactory;
import com.melsanex.platform.ui.console.dock.DomDockFactory;
import com.melsanex.platform.ui.console.dock.FxPage;
import com.melsanex.platform.ui.console.dock.NewsPanelFactory;
import com.melsanex.platform.ui.console.dock.OptionChainDockFactory;
import com.melsanex.platform.ui.console.dock.OrdersDockFactory;
import com.melsanex.platform.ui.console.dock.PositionsPanelFactory;
import com.melsanex.platform.ui.console.dock.ScanDockFactory;
import com.melsanex.platform.ui.console.dock.WatchListPanel;
import com.melsanex.platform.ui.watchlist.WatchListController;

import app.api.ImageCache;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartWindow;
import app.chart.ui.StencilPalette;
import app.drawing2.AnalysisDocument;
import app.layout.UiUtil;
import app.ui.ActionController;
import app.ui.ActionToolBar;
import app.ui.ChartWindow2;
import app.ui.FxStatusBar;
import app.ui.UpdateManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.w3c.dom.Element;

public class ConsoleFrame extends ChartWindow2 implements ConnectionListener2, ConfigListener {
	private MenuBar menuBar;
	private ActionToolBar topToolBar, topToolBar2, leftToolBar, rightToolBar, bottomToolBar;
	protected DockHome2 dockPane;
	/**
	 * Shared action model: its workspace property holds the active ChartWindow, its active-chart
	 * property the selected graph view and its search context the linked instrument; every toolbar
	 * is built from its action map.
	 */
	private ActionController dataModel = new ActionController(this);
	private StencilPalette contextPanel;
	private FxStatusBar contentPane2;
	private ServiceStatusBox headerBar;
	private Label updateLabel;
	private ChartLinkButtonBar accountBar;
	private CrosshairInfoLabel symbolBar;
	private Label clockLabel;
	private ClockLabel footerBar;
	/**
	 * Follows the dock pane's active page; onInit exposes it as the SHOW_TABS action.
	 */
	private ObjectProperty showTabs = new SimpleObjectProperty();
	private boolean layoutLoaded = false;
	private boolean dirty = false;

	public ConsoleFrame() {
		menuBar = new MainMenuBar(this);
		contentPane2 = new FxStatusBar(this);
		headerBar = new ServiceStatusBox();
		footerBar = new ClockLabel();
		accountBar = new ChartLinkButtonBar(this);
		symbolBar = new CrosshairInfoLabel();
		clockLabel = new Label();
		clockLabel.getStyleClass().add("clock");
		updateLabel = new Label("", Icon.DOWNLOAD.get());
		updateLabel.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		updateLabel.setTooltip(new Tooltip(getString("TOOLTIP_UPDATE_AVAILABLE")));
		// The dock pane must exist before the serializers are registered. Each key is paired with
		// a factory, and "watchListFactory" and "quoteSheetFactory" both use
		// DockableWatchListFactory.
		dockPane = new NewsDockHandler(this);
		VBox.setVgrow(dockPane, Priority.ALWAYS);
		dockPane.setDragPane(getOverlayPane());
		dockPane.registerSerializer("chartFactory", new ChartDockFactory(this));
		dockPane.registerSerializer("accountPanelFactory", new AccountPanelFactory());
		dockPane.registerSerializer("optionChainFactory", new OptionChainDockFactory(null));
		dockPane.registerSerializer("positionsPanelFactory", new PositionsPanelFactory(null));
		dockPane.registerSerializer("orderPanelFactory", new OrdersDockFactory(null));
		dockPane.registerSerializer("tradeHistoryPanelFactory", new DockableTradeHistoryFactory(null));
		dockPane.registerSerializer("watchListFactory", new DockableWatchListFactory());
		dockPane.registerSerializer("quoteSheetFactory", new DockableWatchListFactory());
		dockPane.registerSerializer("domFactory", new DomDockFactory(null));
		dockPane.registerSerializer("tsFactory", new DockableInstrumentFactory(null));
		dockPane.registerSerializer("newsPanelFactory", new NewsPanelFactory(null));
		dockPane.registerSerializer("alertsPanelFactory", new AlertsPanelFactory(null));
		dockPane.registerSerializer("scanFactory", new ScanDockFactory(null));
		dockPane.registerSerializer("optimizerFactory", new DockableOptimizerFactory(null));
		
		// Bound rather than set, so the SHOW_TABS action always reflects the current active page.
		showTabs.bind(dockPane.activePageProperty());
		if (!Entitlements.hasPages()) dockPane.hidePageBar(true);
		// Applies the dock settings once now; the listener registered below only handles later
		// changes.
		configChanged(ConfigOption.DOCK);

		dataModel.setListener(symbolBar);
		
		// Rebuilds only when the workspace goes between null and non-null, because onInit2 depends
		// on whether a chart exists, not on which one. Switching from one chart to another
		// rebuilds nothing.
		dataModel.workspaceProperty().addListener((ChangeListener) (o, old, newV) -> {
			if ((old == null && newV != null) || (newV == null && old != null)) onInit2();
		});
		
		// Pushes the linked instrument into the active chart, and through it into the charts linked
		// to it. Any failure is printed and does not propagate out of the listener.
		instrumentProperty().addListener((ChangeListener) (o, old, newV) -> {
			ChartWindow chart = (ChartWindow) dataModel.workspaceProperty().get();
			if (chart != null) {
				try { 
					chart.setInstrument((MWInstrument) newV, true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		contentPane2.setOnContextMenuRequested(e -> showContextMenu(e));
		// Links both ways: setActiveChart writes the instrument, which updates the search context,
		// and a chart's own instrument change reaches the search context and then this property.
		instrument.bindBidirectional(dataModel.searchContextProperty());
		
		// Each visibility flag triggers a full rebuild of the root layout and the status bar.
		showPaletteProperty().addListener((ChangeListener) (o, old, newV) -> onInit2());
		menuBarShownProperty().addListener((ChangeListener) (o, old, newV) -> onInit2());
		toolBarShownProperty().addListener((ChangeListener) (o, old, newV) -> onInit2());
		toolBar2ShownProperty().addListener((ChangeListener) (o, old, newV) -> onInit2());
		leftToolBarShownProperty().addListener((ChangeListener) (o, old, newV) -> onInit2());
		rightToolBarShownProperty().addListener((ChangeListener) (o, old, newV) -> onInit2());
		bottomToolBarShownProperty().addListener((ChangeListener) (o, old, newV) -> onInit2());
		statusBarShownProperty().addListener((ChangeListener) (o, old, newV) -> onInit2());

		// Only DOCK and TOOLBAR changes are subscribed to, matching the two cases configChanged
		// handles.
		ChartDefaults.addListener(this, ConfigOption.DOCK);
		ChartDefaults.addListener(this, ConfigOption.TOOLBAR);
		// Paired with the removal in dispose.
		ServiceHome.addStatusListener(this);
		// Runs last, after dataModel and the dock pane exist, because onInit registers actions
		// that use them.
		onInit();
	}
	
	@Override
	protected final void onInit() {
		// SHOW_TABS is registered before the base window's own actions are set up.
		actionRegistry.addAction(Action.SHOW_TABS, new SyntheticBooleanProperty(showTabs, "showTabs"));
		super.onInit();
		// The base window registers link actions of its own over the controller's; the console's
		// act on its active chart.
		dataModel.addLinkActions();
	}
	
	@Override
	public final void dispose() {
		super.dispose();
		ServiceHome.removeStatusListener(this);
	}

	@Override
	public final void configChanged(ConfigOption cfg) {
		if (cfg == ConfigOption.DOCK) {
			// Only DOCK and TOOLBAR are acted on; any other option is ignored.
			dockPane.setTabLocation(ChartDefaults.getTopTabLocation());
			dockPane.setPageBarLocation(ChartDefaults.getBottomTabLocation());
			dockPane.setCompactMode(ChartDefaults.isCompactMode());
		} else if (cfg == ConfigOption.TOOLBAR) {
			onInit2();
		}
	}
	
	@Override
	public final void setTitle3(String title) {
		// The label text is set through UiUtil.runOnUiThread rather than directly.
		UiUtil.runOnUiThread(() -> clockLabel.setText(title));
	}

	@Override
	protected final void onInit2() {
		VBox root = (VBox)getRootPane();
		
		// Status bar order: service status, optional update icon, account and crosshair info (only
		// with an active chart), a filler, the clock, a spacer, the clock component and an
		// optional resize corner.
		if (isStatusBarShown()) {
			List list = CommonUtils.toList(headerBar);
			if (UpdateManager.isUpdateAvailable()) list.add(updateLabel);
			if (dataModel.workspaceProperty().get() != null) {
				list.add(createSpacer(5));
				list.add(accountBar);
				list.add(createSpacer(5));
				list.add(symbolBar);
			}
			// The filler takes the spare width, so the items after it sit at the right end.
			list.add(UiUtil.createHorizontalFiller());
			list.add(clockLabel);
			list.add(createSpacer(10));
			list.add(footerBar);
			// The resize-corner image is added only for the Win8 window theme, with a small right
			// and bottom margin.
			if (WindowTheme.getTheme().isWin8()) {
				ImageView corner;
				HBox.setMargin(corner = new ImageView(ImageCache.loadFxImage("images/icons/theme/resize_corner.png")), new Insets(0, 3, 3, 5));
				list.add(corner);
			}
			contentPane2.getChildren().setAll(list);
		}

		// The palette is created once, on first need, and reused. Passing null clears the dock's
		// left content when the palette is hidden or no chart is active.
		StencilPalette w = null;
		if (showPaletteProperty().get() && dataModel.workspaceProperty().get() != null) {
			if (contextPanel == null) contextPanel = new StencilPalette(showPaletteProperty());
			w = contextPanel;
		}
		dockPane.setLeftContent(w);

		// In full screen only the status bar and palette are refreshed; the root rows are left as
		// they are.
		if (isFullScreen()) return;

		// Root rows, top to bottom: menu, top toolbars, the dock pane (wrapped in a BorderPane
		// when a side toolbar is shown), bottom toolbar, status bar.
		List itms = new ArrayList();

		if (isMenuBarShown()) itms.add(menuBar);
		if (dataModel.workspaceProperty().get() != null) {
			if (isToolBarShown()) {
				// Each toolbar is built once from the action map and reused on later rebuilds.
				if (topToolBar == null) topToolBar = new ActionToolBar(dataModel.getActionMap(), ToolBar.TOP);
				itms.add(topToolBar);
			}
			if (isToolBar2Shown()) {
				if (topToolBar2 == null) topToolBar2 = new ActionToolBar(dataModel.getActionMap(), ToolBar.TOP2);
				itms.add(topToolBar2);
			}
			if (isLeftToolBarShown() || isRightToolBarShown()) {
				// A new BorderPane is made on every rebuild, and the dock pane is moved into it as
				// its centre.
				BorderPane pane = new BorderPane(dockPane);
				itms.add(pane);
				if (isLeftToolBarShown()) {
					if (leftToolBar == null) leftToolBar = new ActionToolBar(dataModel.getActionMap(), ToolBar.LEFT);
					pane.setLeft(leftToolBar);
				}
				if (isRightToolBarShown()) {
					if (rightToolBar == null) rightToolBar = new ActionToolBar(dataModel.getActionMap(), ToolBar.RIGHT);
					pane.setRight(rightToolBar);
				}
			} else {
				itms.add(dockPane);
			}
			if (isBottomToolBarShown()) {
				if (bottomToolBar == null) bottomToolBar = new ActionToolBar(dataModel.getActionMap(), ToolBar.BOTTOM);
				itms.add(bottomToolBar);
			}
		} else {
			// Without an active chart, no toolbar is shown, only the dock pane.
			itms.add(dockPane);
		}

		if (isStatusBarShown()) itms.add(contentPane2);

		// setAll replaces all earlier rows, so a rebuild never leaves stale toolbars behind.
		root.getChildren().setAll(itms);
	}

	/**
	 * An empty string makes loadLayout3 fall back to loadDefaultLayout; subclasses return saved
	 * layout XML.
	 */
	protected String getDefaultLayout() {
		return "";
	}
	
	protected final String getLayoutAsString() {
		// With no dock pane there is nothing to serialise, so the result is an empty string.
		if (dockPane == null) return "";
		StringWriter out = new StringWriter();
		PrintWriter w = new PrintWriter(out);
		dockPane.writeXML(w);
		w.flush();
		w.close();
		return out.toString();
	}

	protected final void loadLayout3() {
		long time = System.currentTimeMillis();
		// The finally block ensures endUpdates runs even if loading the default layout throws.
		ServiceHome.beginUpdates();
		try {
			String layout = getDefaultLayout();
			if (CommonUtils.isBlank(layout)) {
				loadDefaultLayout();
			} else {
				try {
					Element xml = HttpUtil.parseXmlString(layout).getDocumentElement();
					// If parsing or reading fails, the error and the layout text are logged and
					// the default layout is loaded instead.
					dockPane.readXML(xml, false);
				} catch (Exception ex) {
					ex.printStackTrace();
					CommonUtils.AppLogger.warning("DockableMFrame::loadLayout() Error loading layout, switching to default layout");
					CommonUtils.AppLogger.warning(layout);
					loadDefaultLayout();
				}
			}
		} finally {
			ServiceHome.endUpdates();
		}
		CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LAYOUT_ELAPSED", System.currentTimeMillis()-time));
		// These listeners are added only after loading, so selection changes made while the layout
		// is read do not call setActiveChart through them. Selecting a non-chart panel keeps the
		// current active chart.
		dockPane.selectedDockableProperty().addListener((ChangeListener) (o, old, newV) -> {
			if (newV instanceof ChartDockItem) setActiveChart(((ChartDockItem)newV).getChart());
		});
		// Syncs once with the page that is active after loading, since the page listener below
		// only sees later changes.
		FxPage page = (FxPage)dockPane.getActivePage();
		if (page != null) {
			ChartDockItem item = page.getPage();
			setActiveChart(item == null ? null : item.getChart());
		}
		// A page without a chart item clears the active chart.
		dockPane.activePageProperty().addListener((ChangeListener) (o, old, newV) -> {
			ChartDockItem item = newV == null ? null : ((FxPage)newV).getPage();
			setActiveChart(item == null ? null : item.getChart());
		});
		// After a close, the active chart is taken again from the active page; with no active page
		// it is left unchanged.
		dockPane.addClosedListener((PageClosedListener) (item) -> {
			FxPage sel = (FxPage)dockPane.getActivePage();
			if (sel == null) return;
			ChartDockItem selItem = sel.getPage();
			setActiveChart(selItem == null ? null : selItem.getChart());
		});
		onInit2();
	}

	/**
	 * Detaches the listeners from the old chart before switching, so it stops driving the graph
	 * and search context, then attaches them to the new one and pushes its current graph and
	 * instrument. A null chart clears both.
	 */
	final void setActiveChart(ChartWindow chart) {
		ObjectProperty<ChartWindow> activeChart = dataModel.workspaceProperty();
		ObjectProperty<CompositeGraphView> graph = dataModel.activeChartProperty();

		if (activeChart.get() != null) {
			activeChart.get().selectedGraphProperty().removeListener(selectionListener);
			activeChart.get().instrumentProperty().removeListener(instrumentChangeListener);
		}
		activeChart.set(chart);
		if (chart == null) {
			graph.set(null);
			instrument.set(null);
		} else {
			chart.selectedGraphProperty().addListener(selectionListener);
			chart.instrumentProperty().addListener(instrumentChangeListener);
			graph.set(chart.getSelectedGraph());
			instrument.set(chart.getInstrument());
		}
	}
	
	/**
	 * Held as fields so the same instances can be removed in setActiveChart; a new lambda there
	 * would not match the one that was added.
	 */
	private ChangeListener selectionListener = (o, old, newV) -> dataModel.activeChartProperty().set((CompositeGraphView)newV);
	private ChangeListener instrumentChangeListener = (o, old, newV) -> dataModel.searchContextProperty().set((MWInstrument)newV);

	protected void loadDefaultLayout() { }
	
	@Override
	public void connected(AbstractService service) { }

	@Override
	public void disconnected(AbstractService service, final String reason) { }

	/**
	 * Station choice: first, the station of the selected dockable. With an active chart, its
	 * station is used instead, and null when it is not found. Otherwise the scan checks every
	 * station on the active page; break leaves only the inner loop, so the last station holding a
	 * chart wins. With no station the chart is created but not docked, and null is returned.
	 */
	public final ChartWindow createChart(AnalysisDocument doc, BarSize barSize, boolean showStudyEditor) {
		ChartWindow chart = ComponentFactory.createChart(this, doc, barSize, showStudyEditor, getActiveChart());
		DockStationFX pane = dockPane.findStation(dockPane.getSelectedDockable());
		ChartWindow activeChart = getActiveChart();
		if (activeChart != null) {
			DockItem dockItem = dockPane.findDockable((Node) activeChart);
			pane = dockPane.findStation(dockItem);
		} else if (dockPane.getActivePage() != null) {
			List<DockStationFX> stations = dockPane.getActivePage().getStations();
			for (DockStationFX station : stations) {
				for (DockItem itm : station.getDockables()) {
					if (itm instanceof ChartDockItem) {
						pane = station;
						break;
					}
				}
			}
		}

		if (pane != null) {
			ChartDockItem item = new ChartDockItem(chart);
			pane.addDockable(item);
			pane.setSelectedDockable(item);
			return chart;
		} else {
			return null;
		}
	}
	
	/**
	 * Opens a new chart for the instrument. It goes into the active chart's station when that
	 * chart is on the active page; otherwise into the selected dockable's station, or as a last
	 * resort the first station of the active page, which is logged as severe.
	 */
	@Override
	public final void onInstrumentChanged(MWInstrument instrument) {
		DockStationFX station = dockPane.findStation(dockPane.getSelectedDockable());
		ChartWindow chart = getActiveChart();
		DockItem itm;
		if (chart != null && ((itm = dockPane.findDockable((Node) chart)) != null) && dockPane.findPage(itm) == dockPane.getActivePage()) station = dockPane.findStation(itm);

		if (station == null) {
			CommonUtils.AppLogger.severe("DockableStage::openChart() no station!");
			station = dockPane.getActivePage().getStations().get(0);
		}
		chart = ComponentFactory.createInstrumentChart(this, instrument);
		ChartDockItem item = new ChartDockItem(chart);
		station.addDockable(item);
		station.setSelectedDockable(item);
		// Set directly, so the new chart becomes active without waiting for the selection
		// listener.
		setActiveChart(chart);
	}
	
	@Override
	public final void onWatchListChanged(WatchList wl) {
		WatchListPanel w = new WatchListPanel(new WatchListController(wl));
		// The panel goes into the active station of the active page and is selected there.
		DockStationFX station = dockPane.getActivePage().getActiveStation();
		station.addDockable(w);
		station.setSelectedDockable(w);
	}
	
	@Override
	public final void onEvent(CompositeGraphView graph) {
		if (graph == null || graph.isClosed()) return;
		ChartWindow chart = graph.getChartWindow();
		if (chart == null) return;
		chart.selectGraph(graph);

		DockItem item = dockPane.findDockable((Node) chart);
		if (item == null) return;
		DockPage page = dockPane.findPage(item);
		if (page == null) return;
		DockStationFX station = dockPane.findStation(item);
		if (station == null) return;
		station.setSelectedDockable(item);
		dockPane.setActivePage(page);
		dockPane.setSelectedDockable(item);
	}
	
	@Override
	public final List getWindowItems() {
		List items = new ArrayList();
		for (DockItem itm : dockPane.getAllDockables()) {
			if (itm.getNode() instanceof ChartWindow) items.add(itm.getNode());
		}
		return items;
	}
	
	@Override
	public final List getExtraItems() {
		List list = new ArrayList();
		if (dockPane.getActivePage() == null) return list;
		List<DockStationFX> stations = dockPane.getActivePage().getStations();
		for (DockStationFX s: stations) {
			if (s.getSelectedDockable().getNode() instanceof ChartWindow) {
				list.add(s.getSelectedDockable().getNode());
			}
		}
		return list;
	}
	
	@Override
	public final boolean canLink() {
		return true;
	}

	/** The chart the console's toolbars and menus act on, or null. */
	public final ChartWindow getActiveChart() {
		return (ChartWindow) dataModel.workspaceProperty().get();
	}

	/** The selected view of the active chart, or null. */
	public final CompositeGraphView getActiveView() {
		ChartWindow chart = getActiveChart();
		return chart == null ? null : chart.getActiveView();
	}

	/** The views of every docked chart that shows the instrument. */
	public final List findViews(MWInstrument instr) {
		List views = new ArrayList();
		for (Object chart : getWindowItems()) {
			if (((ChartWindow) chart).getInstrument() == instr) views.addAll(((ChartWindow) chart).getCompositeViews());
		}
		return views;
	}

	public final DockHome2 getDockPane() {
		return dockPane;
	}

	/**
	 * Symbols come from the loaded services, checked against known instruments, and are cycled
	 * together with the saved watch lists.
	 */
	protected final InstrumentCycler createWatchLists() {
		ArrayList list = new ArrayList();
		addDefaultSymbols2(list);
		return new InstrumentCycler(list, WatchListDirectory.getWatchLists());
	}

	/**
	 * Adds each service name not already in the list. It then drops the names with no known
	 * instrument, iterating over a copy so removal is allowed. If fewer than 5 remain, it adds
	 * from all instruments until the count reaches 10. Example: 2 remain, so cnt starts at 2 and 8
	 * symbols are added. These additions are not checked for duplicates, and fewer are added if
	 * fewer instruments exist.
	 */
	private static void addDefaultSymbols2(List symbols) {
		for (String symbol : ServiceHome.getAllNames()) {
			if (!symbols.contains(symbol)) symbols.add(symbol);
		}

		// Filter any symbols that are no longer available
		for (String symbol : new ArrayList<String>(symbols)) {
			if (MWInstrument.get(symbol) == null) symbols.remove(symbol);
		}
		// Top up with known instruments when too few symbols remain
		if (CommonUtils.isEmpty(symbols) || (symbols.size() < 5)) {
			CommonUtils.AppLogger.warning("DockableMFrame::addDefaultSymbols() less than 5 symbols! "+symbols.size());
			int cnt = symbols.size();
			for (MWInstrument instr : MWInstrument.getAll()) {
				symbols.add(instr.getSymbol());
				if (++cnt >= 10) break;
			}
		}
	}

	/**
	 * The same controller that holds the active chart and the action map.
	 */
	@Override
	public final ActionController getPanelContainer() {
		return dataModel;
	}
}
