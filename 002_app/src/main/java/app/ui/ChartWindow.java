/*
 * Provides the base frame for chart windows. The constructor registers a large set of UI actions
 * in the hotKeys map, and key strokes, lookups and style changes are then routed through that map.
 * On platforms other than Mac the frame is undecorated, so mouse presses, drags and releases move
 * it by hand, and the target point is checked against cached screen rectangles so the window
 * cannot leave the screen vertically. Saved bounds, bar visibility flags, ticker tape and
 * watermark settings are read from an XML element, and the bounds are applied later by
 * applySavedBounds. Most hooks are empty defaults that subclasses override, and once cleanup sets
 * disposed, most event handlers return immediately.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockListener;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.WatermarkDisplay;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.component.ConnectionStatusBar;
import com.melsanex.platform.ui.component.LoadingPane;
import com.melsanex.platform.ui.component.QuoteInfoLabel;
import com.melsanex.platform.ui.component.TickerTapePanel;
import com.melsanex.platform.ui.console.Console;

import app.action.ChartActions;
import app.action.chart.OpenSettingsAction;
import app.action.chart.OpenWindowAction;
import app.action.console.OpenFrameDialogAction;
import app.action.console.OpenHelpAction;
import app.action.console.ResetLayoutAction;
import app.action.console.ShowInfoAction;
import app.action.console.ShowLicenseAction;
import app.actions.CloseWindowAction;
import app.actions.ExportDataWizardAction;
import app.actions.ExportInstrumentDataAction;
import app.actions.ImportAnalysisAction;
import app.actions2.ChangeChartInstrumentAction;
import app.api.ImageCache;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.action.ChartLinkSelectedAction;
import app.chart.action.ClearAllDataAction;
import app.chart.action.ResetViewAction;
import app.chart.action.SetTimeSpanAction;
import app.chart.action.ToggleAxisAction;
import app.chart.ui.AnalysisHost;
import app.drawing2.AnalysisRegistry;
import app.figure.edit.RedoAction;
import app.figure.edit.UndoAction;
import app.layout.ModificationListener;
import app.order.actions.AttachLimitOrderAction;
import app.order.actions.AttachStopAndTargetAction;
import app.order.actions.AttachStopOrderAction;
import app.order.actions.AttachTrailOrderAction;
import app.order.actions.CancelAllOrdersAction;
import app.order.actions.CancelInstrumentOrdersAction;
import app.order.actions.CancelOrderAction;
import app.order.actions.CancelOrderAction2;
import app.order.actions.ClosePositionAction;
import app.order.actions.ClosePositionAction2;
import app.order.actions.ClosePositionsByInstrumentAction;
import app.order.actions.CloseAllPositionsAction;
import app.order.actions.DeleteTradeHistoryAction;
import app.order.actions.DiscardOrderAction;
import app.order.actions.LoadPositionsAction;
import app.order.actions.ModifyOrderAction;
import app.order.actions.NewLimitOrderAction;
import app.order.actions.NewOrderTicketAction;
import app.order.actions.NewSellOrderAction;
import app.order.actions.OpenConfigDialogAction;
import app.order.actions.OpenOrderDialogAction;
import app.order.actions.OpenSessionDialogAction;
import app.order.actions.OpenTickerInfoAction;
import app.order.actions.PositionMarketOrderAction;
import app.order.actions.QuickReverseLimitAction;
import app.order.actions.RefreshOrdersAction;
import app.order.actions.RefreshServiceAction;
import app.order.actions.RemoveFilledOrdersAction;
import app.order.actions.RemoveOrderAction;
import app.order.actions.ReverseLimitOrderAction;
import app.order.actions.ReversePositionAction;
import app.order.actions.ReverseStopOrderAction;
import app.order.actions.SellLimitAction;
import app.order.actions.SubmitOrderAction;
import app.order.actions.ViewOrderAction;
import app.ui.action.EnableOptionAction;
import app.ui.action.ReloadAccountsAction;
import app.ui.action.ShowFrameAction;
import app.ui.action.ShowJpDialogAction;
import app.ui.action.ShowGhDialogAction;
import app.ui.action.ShowHkDialogAction;
import app.ui.action.ShowJiDialogAction;
import app.ui.action.ShowFxDialogAction;
import app.ui.action.OpenOutputFolderAction;
import app.ui.action.SizeDimensionAction;
import app.ui.actions.SetLocationAction;
import app.ui.actions.ToggleAlwaysOnTopAction;
import app.ui.actions.ToggleComponentEnabledAction;
import app.ui.actions.ToggleComponentVisibleAction;
import app.ui.actions.ToggleGridAction;
import app.ui.actions.ToggleHookAction;
import app.ui.actions.ToggleLayoutAction;
import app.ui.actions.ToggleLegendAction;
import app.ui.actions.ToggleMarkerAction;
import app.ui.actions.ToggleOptionAction;
import app.ui.actions.ToggleSelectedAction;
import app.ui.actions.ToggleToolbarAction;
import app.ui.actions.ShowHelpAction;
import app.ui.help.HelpFaqAction;
import app.ui.help.HelpHowToAction;
import app.ui.help.HelpProductTourAction;
import app.ui.help.HelpSdkAction;
import app.ui.help.HelpUsersGuideAction;
import app.ui.help.HelpVideoTutorialsAction;
import app.toggles.ExpandCollapseAction;
import app.window.action.ActivateWindowAction;
import app.window.action.BringAllToFrontAction;
import app.window.action.CascadeWindowsAction;
import app.window.action.FrontDeviceWindowsAction;
import app.window.action.MaximizeRestoreAction;
import app.window.action.MinimizeAction;
import app.window.action.TileWindowsAction;
import app.window.action.ToggleMaximizeAction;
import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.ActionMap;
import actions.ComponentHolder;
import actions.UiAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.w3c.dom.Element;

public class ChartWindow extends BaseFrame implements DockListener, ModificationListener, ActionGroup2, UndoableEditListener {
	/**
	 * Pointer position inside the window, in window coordinates, captured on press or at the first
	 * drag; it is cleared on release so the next drag measures it again.
	 */
	private Point dragOffset;
	protected ActionMap hotKeys = new ActionMap();
	/**
	 * Bounds prepared by setWindowBounds and applied only when applySavedBounds runs; while null,
	 * applySavedBounds falls back to 100,100 900x600.
	 */
	private Rectangle savedBounds;
	private boolean maximized = false;
	private Rectangle restoreBounds; // used for extended state maximized
	protected LoadingPane glassPane; 
	protected QuoteInfoLabel sidePanel;
	/**
	 * Starts as the opposite of the current theme's Win8 flag, and setClassicFrame changes it
	 * later.
	 */
	private boolean classicFrame = !WindowTheme.getTheme().isWin8();
	/**
	 * Number of outstanding pushBusy calls not yet matched by popBusy; the glass pane gets a
	 * repaint only when this drops back to zero.
	 */
	private int busyCount = 0;
	private UndoAction undoSupport;
	private RedoAction redoSupport;
	protected boolean disposed = false;
	/**
	 * Frame state saved just before minimizeLinkedWindows iconifies this window as a linked
	 * window.
	 */
	int savedWindowState = JFrame.NORMAL;
	protected Location watermarkLocation;
	protected Insets watermarkInsets;
	private boolean showWatermark = true;
	public boolean statusBarVisible = true;
	public boolean menuBarVisible = true;
	public boolean toolBarVisible = true;
	protected boolean toolBar2Visible = true;
	protected boolean leftToolBarVisible = true;
	protected boolean rightToolBarVisible = true;
	protected boolean bottomToolBarVisible = true;
	/**
	 * Tri-state override of the ticker default: null means follow
	 * ChartDefaults.isShowTickerChanges, and a Boolean is stored only when the window differs from
	 * that default.
	 */
	protected Boolean tickerTape = null;
	public Rectangle previousBounds;
	/**
	 * Cache of every screen configuration's bounds, filled lazily by getScreenRectangles and reset
	 * to null on each mouse release so monitor changes are picked up on the next drag.
	 */
	private List screenRectangles = null;
	/**
	 * The entry in screenRectangles that belongs to this window's device; isOffScreen compares it
	 * by identity, so it must come from the same cached list.
	 */
	private Rectangle currentScreenBounds = null;
	private ChartLink chartLink = null;
	protected TickerTapePanel tickerTapePanel;
	
	public ChartWindow() {
		// The Mac branch uses a client property and keeps native decorations, while the other
		// platforms go undecorated, which is why the drag handling below exists.
		JRootPane rootPane = getRootPane();
		setIconImage(ImageCache.loadBufferedImage("images/mwave_icon_large.png"));
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		if (CommonUtils.isMac()) rootPane.putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
		else setUndecorated(true);
		rootPane.setBorder(BorderFactory.createEmptyBorder());
		// The loading glass pane is installed and shown before any action is created, so pushBusy
		// and popBusy always find it until cleanup clears it.
		glassPane = new LoadingPane(this);
		setGlassPane(glassPane);
		glassPane.setVisible(true);
		// initActions runs from this constructor, so a subclass override of it, or of
		// supportsChartLinking, runs before that subclass's own field initialisers have run.
		initActions();
		addWindowFocusListener(new FloatingWindowFocusListener(this));
		ComponentFactory.clearCache();
		
		addWindowListener(new FloatingWindowStateListener(this));
		// Mac frames stop here and never get the mouse, move and resize listeners that drive the
		// manual dragging of an undecorated frame.
		if (CommonUtils.isMac()) return;

		rootPane.addMouseListener(new FloatingWindowMouseListener(this));
		addComponentListener(new FloatingWindowMoveListener(this));
		addComponentListener(new WindowResizeAdapter(this));
	}

	/**
	 * Picks the border colour in order: the window's own chart link, then the data source's link,
	 * then the theme's active border colour. A link that has no colour also falls through to the
	 * theme colour.
	 */
	public Color getBorderColor() {
		ChartLink link = getChartLink();
		if (link == null) {
			AnalysisHost host = getDataSource();
			if (host != null) link = host.getChartLink();
		}
		if (link != null && link.getColor() != null) return link.getColor();
		return WindowTheme.getTheme().FRAME_ACTIVE_BORDER;
	}
	
	public final void updateBorder() {
		// Only the Win8 theme draws a 2 pixel line border. A focused window uses the link-derived
		// colour and an unfocused one uses the theme's plain frame border.
		if (!WindowTheme.getTheme().isWin8()) return;
		if (isFocused()) 
			rootPane.setBorder(BorderFactory.createLineBorder(getBorderColor(), 2));
		else rootPane.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().FRAME_BORDER, 2));
		repaint();
	}
	
	public void onViewChanged(ChartPanel2 view) {}

	public void onKeyEvent(KeyEvent event) {}

	public boolean allowsDocking() { return false; }

	protected void updateLayout() {}

	public void setFrameIcon(Image icon) {}

	public void setTaskbarIcon(Image icon) {}
	
	public boolean isEmbedded() { return false; }

	public void setLocked(boolean locked) {}

	/** Whether the frame's layout is locked; frames with a lockable layout override this. */
	public boolean isLocked() { return false; }

	/** Whether the frame shows its compact form; frames that have one override these. */
	public boolean isCompact() { return false; }

	public void setCompact(boolean compact) {}

	/** Brings the given chart view to the front; frames holding several views override this. */
	public void showGraph(ChartPanel2 panel) {}

	/** Called when the frame is closed, after it is hidden and disposed. */
	public void onClose() {}

	/** Called once the chart's data has loaded; frames that wait for it override this. */
	public void notifyDataReady() {}

	/** Shows the values under the chart cursor in the cursor data window, while it is open. */
	public void showCursorInfo(java.util.Map<String, Object> info) { updateCursorInfo(info); }

	public void updateCursorInfo(java.util.Map<String, Object> info) {
		// Does nothing unless the cursor data window is open, so callers may send updates on every
		// mouse move at little cost.
		if (info == null || !CursorDataWindow.isOpen()) return;
		// LinkedHashMap keeps the caller's key order, and String.valueOf turns each value into
		// text, so a null value shows as "null".
		java.util.Map<String, String> data = new java.util.LinkedHashMap<>();
		for (java.util.Map.Entry<String, Object> e : info.entrySet()) data.put(e.getKey(), String.valueOf(e.getValue()));
		CursorDataWindow.updateData(getTitle(), data);
	}

	/**
	 * Makes the ticker panel match isTickerTapeShown: it creates the panel when the tape should
	 * show and has none, and disposes it and clears the field when the tape should not show, then
	 * refreshes whatever panel remains.
	 */
	public void updateTickerTape() {
		if (isTickerTapeShown() && tickerTapePanel == null) tickerTapePanel = new TickerTapePanel();
		else if (!isTickerTapeShown() && tickerTapePanel != null) {
			tickerTapePanel.dispose();
			tickerTapePanel = null;
		}
		if (tickerTapePanel != null) tickerTapePanel.refreshLayout();
	}

	public AnalysisHost findDataSource(MWInstrument inst) { return null; }
	public AnalysisHost findDataSourceAt(MWInstrument inst, BarSize series, boolean subSeries) { return null; }
	public void setDataSource(AnalysisHost dataView) {}
	public void setWatchList(WatchList wl) {}

	public ComponentHolder getCommandSet() { return null; }

	public List getListeners() { return null; }

	public boolean canDock(JComponent dockable) { return true; }
	
	public List getDockedComponents() { return null; }

	/** The dock items this window holds; a window that docks no charts holds none. */
	public List<DockItem2> getChildren() { return new java.util.ArrayList<>(); }

	public void onActivated(boolean activated) {}

	public void onLoad() {}

	public void onUnload() {}

	public void onShow() {}
	
	public void onHide() {}

	public final void refreshToolbar() {
		// A window without a toolbar host, which this base class returns by default, skips the
		// menu rebuild.
		if (getToolbarHost() == null) return;
		getToolbarHost().populateWindowMenu();
	}

	public void onResize() {}

	public final void disposeDockables() {
		// Asks each toolbar returned by getDockables to refresh its instrument box. The base
		// getDockables returns an empty list, so this loop only runs for subclasses that supply
		// toolbars.
		for (ChartToolBar dockable : (List<ChartToolBar>) getDockables()) {
			dockable.refreshInstrumentBox();
		}
	}
	
	public ConnectionStatusBar getConnectionStatusBar() { return null; }

	/**
	 * Returns a fresh empty list on each call; subclasses that hold ChartToolBar instances
	 * override it, and both loops above cast its elements to ChartToolBar.
	 */
	public List getDockables() {
		return new ArrayList<ChartToolBar>();
	}

	public final void initDockables() {
		// Rebuilds the analysis menu of each toolbar from getDockables; the same empty-list
		// default applies as in disposeDockables.
		for (ChartToolBar toolbar : (List<ChartToolBar>) getDockables())
			 toolbar.rebuildAnalysisMenu();
	}

	public AppMenuBar getToolbarHost() { return null; }
	public AnalysisHost getDataSource() { return null; }
	/** Shows the instrument at the bar size, regular hours only when rth, in the window's chart. */
	public void loadInstrument(MWInstrument inst, BarSize size, boolean rth) {
		// Without a data source nothing is loaded. Bar size and regular-hours settings are written
		// before setInstrument so the new instrument loads with them.
		AnalysisHost host = getDataSource();
		if (host == null) return;
		if (host.getSettings() != null) {
			host.getSettings().setBarSize(size);
			host.getSettings().setRth(rth);
		}
		host.setInstrument(inst, true);
	}

	public MWInstrument getInstrument() {
		// The data source's instrument wins; the data view is asked only when there is no data
		// source, and null comes back when neither exists.
		AnalysisHost host = getDataSource();
		if (host != null) return host.getInstrument();
		ChartPanel2 view = getDataView();
		if (view != null) return view.getInstrument();
		return null;
	}

	public void setInstrument(MWInstrument inst) {}
	
	/**
	 * Releases what this frame holds. Listeners are taken off every analysis registry first so no
	 * further refresh calls reach it, then hotKeys is cleared and nulled, which makes lookup,
	 * getAll and handleKeyStroke return their empty results from here on.
	 */
	public void cleanup() {
		AnalysisRegistry.removeListenerFromAll(this);
		AnalysisRegistry.removeUndoListenerFromAll((UndoableEditListener)this);
		if (hotKeys != null) hotKeys.clear();
		hotKeys = null;
		// Each undo and redo action is run once and then its reference is dropped.
		if (undoSupport != null) {
			undoSupport.run();
			undoSupport = null;
		}
		if (redoSupport != null) {
			redoSupport.run();
			redoSupport = null;
		}
		if (glassPane != null) glassPane.setVisible(false);
		glassPane = null;
		// After this flag is set, the mouse, busy, modification and undo handlers in this class
		// return immediately.
		disposed = true;
		sidePanel = null;
		ComponentFactory.clearCache();
	}
	
	/** Overrides JFrame#dispose() */
	@Override
	public void dispose() {
		// The JFrame disposal runs first, and the onDispose hook runs only after it.
		super.dispose();
		onDispose();
	}
	
	protected void onDispose() {
	}
	
	public void onRefresh() {}

	public void onSettingsChanged() {}

	public void onModified() {}

	public void onDataChanged() {}

	public final void dragWindow(MouseEvent e) {
		// The new location is the screen pointer minus the captured offset, so the grabbed point
		// stays under the cursor. Only the vertical position is clamped: with a screen of 0,0
		// 1920x1080, a target y of -30 becomes 0 and 1075 becomes 1060. The horizontal position is
		// never clamped.
		Point p = e.getLocationOnScreen();
		Point curLoc = getLocation();
		if (curLoc == null) curLoc = new Point(0, 0);
		// A drag that arrives without a prior press captures its offset now, so dragOffset is
		// never null below.
		if (dragOffset == null) captureDragOffset(e);
		int newX = p.x - dragOffset.x;
		int newY = p.y - dragOffset.y;
		if (isOffScreen(newX, newY)) {
			Rectangle r = getGraphicsConfiguration().getBounds();
			if (newY < r.y) newY = r.y;
			if (newY > r.y + r.height - 20) newY = r.y + r.height - 20;
		} // don't permit the window to leave the screen vertically
		setLocation(newX, newY);
	}
	
	/** Capture the mouse offset within the window from where it was pressed */
	private void captureDragOffset(MouseEvent e) {
		// Converts the press point from the source component into frame coordinates. A grab far
		// from the title strip is snapped back to it, so the window stays under the cursor at a
		// predictable point.
		dragOffset = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
		if (isEmbedded()) {
			// In an embedded frame the y offset must lie in 3..15, else it becomes 9. The x offset
			// must lie within 150 pixels of the middle and 10 pixels from each edge, else it
			// becomes the middle: at width 800 a press at x=100 gives 400.
			if (dragOffset.y < 3 || dragOffset.y > 15) dragOffset.y = 9;
			int mid = getWidth() / 2;
			if (dragOffset.x < mid - 150 || dragOffset.x < 10 || dragOffset.x > mid + 150 || dragOffset.x > getWidth() - 10) dragOffset.x = mid;
		} else {
			// In a normal frame y must lie in 3..20, else it becomes 12, and x must be at least 10
			// pixels from each side edge, else it becomes half the width.
			if (dragOffset.y < 3 || dragOffset.y > 20) dragOffset.y = 12;
			if (dragOffset.x < 10 || dragOffset.x > getWidth() - 10) dragOffset.x = getWidth() / 2;
		}
	}

	/** Returns true when the point lies inside none of the screens */
	private boolean isOffScreen(int x, int y) {
		// A point counts as on screen if any screen accepts it. Example on the window's own screen
		// 0,0 1920x1080: x=10 is off because it is below 20, and y=1070 is off because it is above
		// 1060. On other screens the bounds are exclusive in x, inclusive in y, with no margin.
		boolean offScreen = true;
		for (Iterator it = getScreenRectangles().iterator(); it.hasNext(); ) {
			Rectangle r = (Rectangle)it.next();
			// on the window's own screen a 20 pixel margin applies
			if (r == currentScreenBounds) {
				if (x >= r.x + 20 && x <= r.x - 20 + r.width && 
						y >= r.y && y <= r.y + r.height - 20)
					offScreen = false;
			} else if (x > r.x && x < r.x +r.width && y >= r.y && y <= r.y + r.height)
				offScreen = false;
		}
		return offScreen;
	}
	
	private List getScreenRectangles() {
		// Returns the cached list while it is non-empty. Otherwise it collects the bounds of every
		// configuration of every screen device, and sets currentScreenBounds from the device this
		// window is on.
		if (!CommonUtils.isEmpty(screenRectangles)) return screenRectangles;
		screenRectangles = new ArrayList();
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice mainDevice = getGraphicsConfiguration().getDevice();
		for (GraphicsDevice device : env.getScreenDevices()) {
			GraphicsConfiguration[] arr;
		    if ((arr = device.getConfigurations()) != null) {
				for (GraphicsConfiguration cfg : arr) {
					Rectangle r = cfg.getBounds();
					screenRectangles.add(r);
					if (device == mainDevice) currentScreenBounds = r;
				}			
		    }
		}
        return screenRectangles;
	}
	
	public final void setTitleAndNotify(String message, String title) {
		// The title changes right away, while the message dialog is queued on the event thread so
		// it opens after the current event finishes.
		setTitleText(title);
		SwingUtilities.invokeLater(new MessageDialogTask(this, title, message));
	}

	public void setTitleText(String title) {}
	
	/** A press on the undecorated frame starts a drag from that point. */
	public final void onMousePress(MouseEvent e) {
		if (disposed) return;
		captureDragOffset(e);
	}

	/** Minimising the frame runs its onHide hook; restoring it runs onShow. */
	public final void fireOnMinimize() { if (!disposed) onHide(); }

	public final void fireOnRestore() { if (!disposed) onShow(); }

	public final void onMouseRelease(MouseEvent e) {
		if (disposed) return;
		// A release counts as a hit only when the point lies inside a screen rectangle and on that
		// rectangle's top row. A y of -1 or -2 is treated as 0 first, so a release just above the
		// frame still matches a screen at y=0.
		boolean hit = false;
		int x = e.getX();
		int y = e.getY();
		if (y == -1 || y == -2) y = 0;
		for (Iterator it = getScreenRectangles().iterator(); it.hasNext(); ) {
			Rectangle r = (Rectangle)it.next();
			if (r.contains(x, y) && y <= r.y) hit = true;
		}
		if (hit) {
    		// On a hit, the maximize action is looked up and its isSelected2 is called.
    		UiAction a = lookup(ChartActions.MAXIMIZE);
    		a.isSelected2();
		}
		// Clearing both caches here makes the next press recompute the drag offset and
		// re-enumerate the screens.
		screenRectangles = null;
		dragOffset = null;
	}
	
	@Override
	public void modified(boolean dirty) {
		// A change notice arriving after cleanup is dropped; otherwise it goes to the onModified
		// hook whatever the dirty value is.
		if (disposed) return;
		onModified();
	}

	@Override
	public void undoOrRedoHappened(boolean undo) {
		if (disposed) return;
		// Refreshes the undo and redo actions so their enabled state follows the history. A
		// failure in either is printed and does not reach the caller.
		try {
			if (undoSupport != null) undoSupport.refresh();
			if (redoSupport != null) redoSupport.refresh();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public final void pushBusy(JComponent comp) {
		if (disposed) return;
		// Each push must be matched by a popBusy with the same component. The count rises even if
		// the glass pane is already gone.
		busyCount ++;
		if (glassPane != null) glassPane.addTarget(comp);
	}

	public final void popBusy(JComponent comp) {
		if (disposed) return; 
		if (glassPane == null) return;
		// Example: two pushes raise the count to 2, the first pop leaves 1 and returns, and the
		// second pop reaches 0 and repaints the visible glass pane. Once the glass pane is null,
		// pops return before this point and do not decrement.
		glassPane.removeTarget(comp);
		busyCount--;
		if (busyCount > 0) return;
		// Resets the count to 0 in case extra pops drove it negative.
		busyCount = 0;
		if (glassPane != null && glassPane.isVisible()) repaint();
	}

	@Override
	public void rebuild() {
		// The rebuild is skipped after cleanup, because hotKeys is then null.
		if (disposed || hotKeys == null) return;
		hotKeys.rebuild();
	}

	@Override
	public final UiAction lookup(ActionDescriptor ad) {
		if (hotKeys == null) return null;
		return hotKeys.lookup(ad);
	}

	@Override
	public final Collection getAll() {
		// Hands out a fresh empty list after cleanup so callers can still iterate without a null
		// check.
		if (disposed || hotKeys == null) return new ArrayList();
		return hotKeys.getAll();
	}

	public final Collection getKeyActions() {
		if (disposed || hotKeys == null) return new ArrayList();
		return hotKeys.getActions();
	}
	
	@Override
	public final boolean handleKeyStroke(KeyStroke ks) {
		// After cleanup every key stroke is reported as not handled.
		if (disposed || hotKeys == null) return false;
		return hotKeys.handleKeyStroke(ks);
	}
	
	/** Sets the location and size for the window. */
	public final void applySavedBounds() {
        if (savedBounds == null) setBounds(100, 100, 900, 600);
        else setBounds(savedBounds);
	}

	protected final void readWindowSettings2(Element root, int width, int height) {
        // The default rectangle centres the requested size on the primary screen: at 1920x1080
        // with 900x600 it starts at 510,240. A bounds element replaces all four values, and a
        // width or height below 200 falls back to the requested size.
        long start = System.currentTimeMillis();
                        
    	Dimension pref = Toolkit.getDefaultToolkit().getScreenSize();
    	int x = (pref.width - width) / 2;
    	int y = (pref.height - height) / 2;
    	Rectangle bounds = new Rectangle(x, y, width, height);
		Element node = HttpUtil.findChildElement("bounds", root);
		if (node != null) {
	    	bounds.x = CommonUtils.parseInt(node.getAttribute("x"));
	    	bounds.y = CommonUtils.parseInt(node.getAttribute("y"));
	    	bounds.width = CommonUtils.parseInt(node.getAttribute("width"));
	    	bounds.height = CommonUtils.parseInt(node.getAttribute("height"));
	    	if (bounds.width < 200) bounds.width = width;
	    	if (bounds.height < 200) bounds.height = height;
		}
    	// This only prepares savedBounds, which setWindowBounds also adjusts for off-screen
    	// positions; the frame moves when applySavedBounds is called.
    	setWindowBounds(bounds.x, bounds.y, bounds.width, bounds.height);

		node = HttpUtil.findChildElement("prev_bounds", root);
		// The optional prev_bounds element fills previousBounds with the same below-200 fallback;
		// restorePreviousBounds uses it later.
		if (node != null) {
            previousBounds = new Rectangle();
	    	previousBounds.x = CommonUtils.parseInt(node.getAttribute("x"));
	    	previousBounds.y = CommonUtils.parseInt(node.getAttribute("y"));
	    	previousBounds.width = CommonUtils.parseInt(node.getAttribute("width"));
	    	previousBounds.height = CommonUtils.parseInt(node.getAttribute("height"));
	    	if (previousBounds.width < 200) previousBounds.width = width;
	    	if (previousBounds.height < 200) previousBounds.height = height;
		}
		
		String temp = root.getAttribute("maximized");
		// A saved maximized flag is ignored on Mac, so maximized keeps its current value there.
		if (!CommonUtils.isBlank(temp) && !CommonUtils.isMac()) 
			maximized = CommonUtils.parseBoolean(temp);

		// Each bar flag changes only when its attribute is present and non-blank, so a missing
		// attribute keeps the field's initial value.
		temp = root.getAttribute("statusBar");
        if (!CommonUtils.isBlank(temp))
        	statusBarVisible = CommonUtils.parseBoolean(temp);
		temp = root.getAttribute("menuBar");
        if (!CommonUtils.isBlank(temp))
        	menuBarVisible = CommonUtils.parseBoolean(temp);
		temp = root.getAttribute("toolBar");
        if (!CommonUtils.isBlank(temp))
        	toolBarVisible = CommonUtils.parseBoolean(temp);
		temp = root.getAttribute("toolBar2");
        if (!CommonUtils.isBlank(temp))
        	toolBar2Visible = CommonUtils.parseBoolean(temp);
		temp = root.getAttribute("leftToolBar");
        if (!CommonUtils.isBlank(temp))
        	leftToolBarVisible = CommonUtils.parseBoolean(temp);
		temp = root.getAttribute("rightToolBar");
        if (!CommonUtils.isBlank(temp))
        	rightToolBarVisible = CommonUtils.parseBoolean(temp);
		temp = root.getAttribute("bottomToolBar");
        if (!CommonUtils.isBlank(temp))
        	bottomToolBarVisible = CommonUtils.parseBoolean(temp);
		temp = root.getAttribute("tickerTape");
        if (!CommonUtils.isBlank(temp)) {
        	// Following the same rule as setTickerTapeShown, the override is stored only when it
        	// differs from the global default, and the panel is created at once if the tape is
        	// shown.
        	boolean b = CommonUtils.parseBoolean(temp).booleanValue();
        	if (b != ChartDefaults.isShowTickerChanges()) tickerTape = b;
			if (isTickerTapeShown()) tickerTapePanel = new TickerTapePanel();
        }
        temp = root.getAttribute("watermark");
        if (!CommonUtils.isBlank(temp)) {
        	// The attribute must hold the exact name of a Location constant, as Enum.valueOf
        	// requires.
        	watermarkLocation = Location.valueOf(temp);
        }
        temp = root.getAttribute("showWatermark");
        if (!CommonUtils.isBlank(temp)) {
        	showWatermark = CommonUtils.parseBoolean(temp);
        }
        node = HttpUtil.findChildElement("watermark_insets", root);
		// Watermark insets start at zero and each side is read separately; the window keeps its
		// own insets only when this element exists, and otherwise getWatermarkPosition uses the
		// global ones.
		if (node != null) {
			Insets insets = new Insets(0, 0, 0, 0);
			insets.top = CommonUtils.parseInt(node.getAttribute("top"));
			insets.left = CommonUtils.parseInt(node.getAttribute("left"));
			insets.bottom = CommonUtils.parseInt(node.getAttribute("bottom"));
			insets.right = CommonUtils.parseInt(node.getAttribute("right"));
			watermarkInsets = insets;
		}
		CommonUtils.AppLogger.info("Console::readWindowSettings() elapsed: " + (System.currentTimeMillis() - start) + " (ms)");
	}
	
	@Override
	public void setExtendedState(int state) {
		// The current bounds are saved before the state changes so getRestoreBounds can report
		// them. The maximized check reads the state before super changes it.
		saveRestoreBounds();
		if (isExtendedMaximized()) {
			Rectangle bounds = getGraphicsConfiguration().getBounds();
			Rectangle maxBounds = null;
			// Only a screen at the origin gets explicit maximized bounds that leave room for the
			// screen insets: 1920x1080 with a 40 pixel bottom inset gives 0,0 1920x1040. Any other
			// screen passes null, which the JDK reads as its default maximized bounds.
			if (bounds != null && bounds.x == 0 && bounds.y == 0) {
				Insets insets = getToolkit().getScreenInsets(getGraphicsConfiguration());
				maxBounds = new Rectangle(insets.left, insets.top, bounds.width - insets.right - insets.left, 
						bounds.height - insets.bottom - insets.top);
			}
			super.setMaximizedBounds(maxBounds);
		}
		super.setExtendedState(state);
	}

	public final void setWindowBounds(int x, int y, int width, int height) {
		// Unlike readWindowSettings2, a width or height at or below 200 becomes 1000 or 600. An
		// off-screen origin is moved onto this window's screen only where it lies left of or above
		// that screen; a position past the right or bottom edge is kept.
		if (width <= 200) width = 1000;
		if (height <= 200) height = 600;
		Rectangle bounds;
		if (isOffScreen(x, y)) {
			if ((bounds = getGraphicsConfiguration().getBounds()) != null) {
				if (x < bounds.x) x = bounds.x;
				if (y < bounds.y) y = bounds.y;
			}
		}
		// The bounds are only stored here; applySavedBounds moves the frame.
		savedBounds = new Rectangle(x, y, width, height);
	}

	public final void setMaximized(boolean maximized) {
		// Stores the flag only; the frame's extended state does not change here.
		this.maximized = maximized;
	}

	public final boolean isMaximized() { return maximized; }

	public final Rectangle getRestoreBounds() { return restoreBounds; }

	public final boolean isExtendedMaximized() {
		if (getExtendedState() == JFrame.MAXIMIZED_BOTH) return true;
		return false;
	}
	
	public final boolean isMinimized() {
		if (getState() == JFrame.ICONIFIED) return true;
		return false;
	}
	
	public final boolean isDisposed() { return disposed; }

	public ChartPanel2 getDataView() { return null; }

	/** The window's status bar, where it has one; this base frame has none. */
	public JComponent getToolContext() { return null; }

	public final QuoteInfoLabel getSidePanel() {
		return sidePanel;
	}

	public final void setClassicFrame(boolean b) {
		// Only the field changes; nothing is relaid out or repainted here.
		if (classicFrame == b) return;
		classicFrame = b;
	}

	protected final void saveRestoreBounds() {
		// Treats a null location as 0,0 so a restore rectangle always exists after this call.
		Dimension size = getSize();
		Point p = getLocation();
		if (p == null) p = new Point(0, 0);
		restoreBounds = new Rectangle(p.x, p.y, size.width, size.height);
	}

	@Override
	public final void add2(UiAction action) {
		// Adds the action to hotKeys, which must not be null at this point; after cleanup it is.
		hotKeys.add2(action);
	}
	
	// <ANCHOR> === Actions Listeners ===
	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		// Same refresh as undoOrRedoHappened, but it runs even after cleanup has dropped the
		// actions, since both null checks then skip the refresh.
		try {
			if (undoSupport != null) undoSupport.refresh();
			if (redoSupport != null) redoSupport.refresh();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
    protected void initActions() {
        // Undo and redo are linked to each other before they are registered, so each can refresh
        // the other when either runs.
        undoSupport = new UndoAction(this);
        redoSupport = new RedoAction(this);
        undoSupport.setRedoAction(redoSupport);
        redoSupport.setUndoAction(undoSupport);
        add2(undoSupport);
        add2(redoSupport);
        // window
        add2(new MinimizeAction(this));
        add2(new MaximizeRestoreAction(this));
        add2(new ToggleMaximizeAction(this));
        add2(new BringAllToFrontAction(this));
        add2(new ActivateWindowAction(this));
        add2(new CloseWindowAction(this));
        add2(new ChangeChartInstrumentAction(this));
        add2(new ImportAnalysisAction(this));
        
        add2(new TileWindowsAction(this));
        add2(new FrontDeviceWindowsAction(this));
        add2(new CascadeWindowsAction(this));
        add2(new ToggleAlwaysOnTopAction(this));
		// help
		add2(new ShowInfoAction(this));
		add2(new OpenHelpAction(this));
		add2(new ShowLicenseAction(this));

		add2(new ToggleOptionAction(this));
		add2(new ToggleComponentEnabledAction(this));
		
		add2(new ToggleLayoutAction(this));
		add2(new ToggleGridAction(this));
		add2(new ToggleMarkerAction(this));
        add2(new ToggleComponentVisibleAction(this));
        add2(new ToggleHookAction(this));
		add2(new ToggleToolbarAction(this));
        add2(new ToggleLegendAction(this));
        add2(new ShowHelpAction(this));
        // One location action per watermark position, each keyed by its own descriptor so the menu
        // can mark the current choice.
        add2(new SetLocationAction(this, ChartActions.WMARK_TOP_LEFT));
        add2(new SetLocationAction(this, ChartActions.WMARK_TOP_MIDDLE));
        add2(new SetLocationAction(this, ChartActions.WMARK_TOP_RIGHT));
        add2(new SetLocationAction(this, ChartActions.WMARK_BOTTOM_LEFT));
        add2(new SetLocationAction(this, ChartActions.WMARK_BOTTOM_MIDDLE));
        add2(new SetLocationAction(this, ChartActions.WMARK_BOTTOM_RIGHT));
        add2(new SetLocationAction(this, ChartActions.WMARK_CENTER));
        
        add2(new SubmitOrderAction(this));
        add2(new ModifyOrderAction(this));
        add2(new CancelOrderAction(this));
        add2(new CancelAllOrdersAction(this));
        add2(new DiscardOrderAction(this));
        add2(new RemoveOrderAction(this));
        add2(new CancelOrderAction2(this));
        add2(new NewLimitOrderAction(this));
        add2(new NewOrderTicketAction(this));
        add2(new SellLimitAction(this));
        add2(new NewSellOrderAction(this));
        add2(new CancelInstrumentOrdersAction(this));
        add2(new ViewOrderAction(this));

		add2(new PositionMarketOrderAction(this));
		add2(new OpenOrderDialogAction(this));
        add2(new ClosePositionAction(this));
		add2(new ClosePositionsByInstrumentAction(this));
        add2(new CloseAllPositionsAction(this));
		add2(new ReversePositionAction(this));
        add2(new ClosePositionAction2(this));
        
        add2(new AttachStopAndTargetAction(this));
        add2(new AttachLimitOrderAction(this));
        add2(new AttachStopOrderAction(this));
        add2(new AttachTrailOrderAction(this));
        add2(new ReverseLimitOrderAction(this));
        add2(new QuickReverseLimitAction(this));
        add2(new ReverseStopOrderAction(this));
        
        add2(new OpenTickerInfoAction(this));

		add2(new OpenConfigDialogAction(this));
		add2(new OpenSessionDialogAction(this));
		add2(new DeleteTradeHistoryAction(this));
		add2(new RefreshServiceAction(this));
        add2(new LoadPositionsAction(this));
        add2(new ReloadAccountsAction(this));
        add2(new RefreshOrdersAction(this));
        add2(new RemoveFilledOrdersAction(this));
        
        add2(new HelpUsersGuideAction(this));
        add2(new HelpProductTourAction(this));
        add2(new HelpVideoTutorialsAction(this));
        add2(new HelpFaqAction(this));
        add2(new HelpHowToAction(this));
        add2(new app.ui.help.OpenSettingsAction(this));
        add2(new HelpSdkAction(this));
        add2(new ShowGhDialogAction(this));
        add2(new ShowJpDialogAction(this));
        add2(new OpenOutputFolderAction(this));
        add2(new ShowFxDialogAction(this));
        add2(new EnableOptionAction(this));
        
        //sizes
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_640X480));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_800X600));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_1024X768));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_1200X840));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_1280X720));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_1280X768));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_1280X800));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_1280X1024));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_1440X900));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_1920X1080));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_530X530));
        add2(new SizeDimensionAction(this, ChartActions.SIZE_425X344));
        add2(new SizeDimensionAction(this, ChartActions.SIZE_480X385));
        add2(new SizeDimensionAction(this, ChartActions.SIZE_640X505));
        add2(new SizeDimensionAction(this, ChartActions.WINDOW_SIZE_960X540));
        add2(new SizeDimensionAction(this, ChartActions.SIZE_960X745));
        
        add2(new ShowJiDialogAction(this));
        add2(new ShowHkDialogAction(this));
        
        //chart
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_TODAY));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_ONE_DAY));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_TWO_DAY));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_THIS_WEEK));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_ONE_WEEK));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_TWO_WEEKS));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_THIS_MONTH));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_ONE_MONTH));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_TWO_MONTH));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_THREE_MONTH));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_SIX_MONTH));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_THIS_YEAR));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_ONE_YEAR));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_TWO_YEAR));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_FIVE_YEAR));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_TEN_YEAR));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_FIFTEEN_YEAR));
        add2(new SetTimeSpanAction(this, ChartActions.TIME_SPAN_TWENTY_YEAR));
        add2(new ToggleSelectedAction(this));
		add2(new ToggleAxisAction(this));
        add2(new ExpandCollapseAction(this));
        add2(new ResetViewAction(this));
        add2(new OpenSettingsAction(this));
        add2(new OpenWindowAction(this));
		add2(new ClearAllDataAction(this));
		
		add2(new OpenFrameDialogAction(this));
		add2(new ResetLayoutAction(this));
		add2(new ShowFrameAction(this));
        
		add2(new ExportDataWizardAction(this));
		add2(new ExportInstrumentDataAction(this));
		
        // Linking actions exist only in windows that support linking. Red and unlink are always
        // added there, and the other colours only with the linking feature, so a lookup of those
        // descriptors can return null otherwise.
        if (supportsChartLinking()) {
        	add2(new ChartLinkSelectedAction(this, ChartActions.LINK_RED, ChartLink.RED));
        	if (Entitlements.hasFeature(Feature.LINKING)) {
        		add2(new ChartLinkSelectedAction(this, ChartActions.LINK_GREEN, ChartLink.GREEN));
        		add2(new ChartLinkSelectedAction(this, ChartActions.LINK_BLUE, ChartLink.BLUE));
        		add2(new ChartLinkSelectedAction(this, ChartActions.LINK_YELLOW, ChartLink.YELLOW));
        		add2(new ChartLinkSelectedAction(this, ChartActions.LINK_ORANGE, ChartLink.ORANGE));
        		add2(new ChartLinkSelectedAction(this, ChartActions.LINK_PURPLE, ChartLink.PURPLE));
        	}
            add2(new ChartLinkSelectedAction(this, ChartActions.UNLINK, null));
        }
    }
    
	// <ANCHOR> === Properties ===
	public final int getSavedWindowState() {
		return savedWindowState;
	}

	public final void setSavedWindowState(int savedWindowState) {
		this.savedWindowState = savedWindowState;
	}
	
	public final boolean isStatusBarVisible() {
		// The status bar shows only when its flag is set; an embedded window also needs the
		// ghost-windows default, which ties this getter to that global setting.
		if (!statusBarVisible) return false;
		if (isEmbedded() && !ChartDefaults.isShowGhostWindows()) return false;
		return true;
	}

	public final void setStatusBarVisible(boolean statusBarVisible) {
		this.statusBarVisible = statusBarVisible;
		// Each bar setter follows the same order: store the flag, refresh the matching action so
		// its checked state follows, then relayout and repaint.
		UiAction a = lookup(ChartActions.SHOW_STATUS_BAR);
		if (a != null) a.refresh();
        updateLayout();
		repaint();
	}
	
	public final boolean isMenuBarVisible() {
		// On Mac the in-window menu bar is always hidden; an embedded window also needs the
		// snap-windows default.
		if (!menuBarVisible || CommonUtils.isMac()) return false;
		if (isEmbedded() && !ChartDefaults.isSnapWindows()) return false;
		return true;
	}

	public final void setMenuBarVisible(boolean b) {
		menuBarVisible = b;
		UiAction a = lookup(ChartActions.SHOW_MENU_BAR);
		if (a != null) a.refresh();
        updateLayout();
		repaint();
	}
	
	public final boolean isTickerTapeShown() {
		// With no tickers configured the tape never shows, whatever the override says; otherwise
		// the override wins over the global default.
		if (CommonUtils.isEmpty(ChartDefaults.getTickers())) return false;
		if (tickerTape == null) return ChartDefaults.isShowTickerChanges(); 
		return tickerTape;
	}
	
	public final void setTickerTapeShown(boolean shown) {
		// Windows that do not support a ticker tape, the base default, ignore this call entirely.
		if (!isTickerTapeSupported()) return;
		// An override that matches the default is stored as null, so the window keeps following
		// later changes to the default: with default true, showing it stores null and hiding it
		// stores false.
		tickerTape = shown == ChartDefaults.isShowTickerChanges() ? null : shown;
		UiAction a = lookup(ChartActions.SHOW_TICKER_TAPE);
		if (a != null) a.refresh();
		if (shown) {
			if (tickerTapePanel == null) tickerTapePanel = new TickerTapePanel();
		} else if (tickerTapePanel != null) {
			tickerTapePanel.dispose();
			tickerTapePanel = null;
		}
        updateLayout();
		repaint();
	}

	public final boolean isToolBarVisible() {
		if (!toolBarVisible) return false;
		// This and the other toolbar getters share one rule: the flag must be set, and an embedded
		// window also needs the lock-layout default.
		if (isEmbedded() && !ChartDefaults.isLockLayout()) return false;
		return true;
	}

	public final void setToolBarVisible(boolean b) {
		toolBarVisible = b;
		UiAction a = lookup(ChartActions.SHOW_TOOL_BAR);
		if (a != null) a.refresh();
        updateLayout();
		repaint();
	}
	
	public final boolean isToolBar2Visible() {
		if (!toolBar2Visible) return false;
		if (isEmbedded() && !ChartDefaults.isLockLayout()) return false;
		return true;
	}

	public final void setToolBar2Visible(boolean b) {
		toolBar2Visible = b;
		UiAction a = lookup(ChartActions.SHOW_TOOL_BAR2);
		if (a != null) a.refresh();
        updateLayout();
		repaint();
	}

	public final boolean isLeftToolBarVisible() {
		if (!leftToolBarVisible) return false;
		if (isEmbedded() && !ChartDefaults.isLockLayout()) return false;
		return true;
	}

	public final void setLeftToolBarVisible(boolean b) {
		leftToolBarVisible = b;
		UiAction a = lookup(ChartActions.SHOW_LEFT_TOOL_BAR);
		if (a != null) a.refresh();
        updateLayout();
		repaint();
	}
	
	public final boolean isRightToolBarVisible() {
		if (!rightToolBarVisible) return false;
		if (isEmbedded() && !ChartDefaults.isLockLayout()) return false;
		return true;
	}
	
	public final void setRightToolBarVisible(boolean b) {
		rightToolBarVisible = b;
		UiAction a = lookup(ChartActions.SHOW_RIGHT_TOOL_BAR);
		if (a != null) a.refresh();
        updateLayout();
		repaint();
	}
	
	public final boolean isBottomToolBarVisible() {
		if (!bottomToolBarVisible) return false;
		if (isEmbedded() && !ChartDefaults.isLockLayout()) return false;
		return true;
	}

	public final void setBottomToolBarVisible(boolean b) {
		bottomToolBarVisible = b;
		UiAction a = lookup(ChartActions.SHOW_BOTTOM_TOOL_BAR);
		if (a != null) a.refresh();
        updateLayout();
		repaint();
	}
	
	public boolean allowsCustomizing() { return true; }
	
	public boolean usesSystemDecorations() { return !CommonUtils.isMac(); }
	
	public boolean isTickerTapeSupported() { return false; }

	public boolean showsDockArea() { return true; }
	
	public boolean isSaveable() { return true; }

	public boolean isPrintable() { return true; }
	
	public boolean canPopOut() { return false; }
	
	public boolean supportsChartLinking() { return false; }
	
	public boolean isTransparent() { return false; }
	
	public StatusBar getStatusBar() { return null; }
	
	public ChartLink getChartLink() { return chartLink; }

	/** The instrument link this window follows: its own instrument, while it has a chart link. */
	public link.InstrumentLink getInstrumentLink() {
		// The returned link is a method reference, so each call reads the window's current
		// instrument rather than the one at creation; without a chart link there is none.
		return getChartLink() == null ? null : this::getInstrument;
	}

	/** The views of other windows that follow this window's chart link. */
	public List<ui.LinkedView> getLinkedViews() {
		// Each view pushes an instrument to one matching host with the flag false, whereas
		// loadInstrument passes true. The list is empty when this window has no link.
		List<ui.LinkedView> views = new ArrayList<>();
		if (getChartLink() != null)
			for (AnalysisHost h : ComponentFactory.findAnalysisHosts(getChartLink(), this)) views.add(i -> h.setInstrument(i, false));
		return views;
	}

	public void setChartLink(ChartLink link) {
		// A link that fails isValidLink is stored as null. Without a link the default icons are
		// restored and the taskbar icon is cleared; otherwise all three icons come from the link.
		if (!ChartLink.isValidLink(link)) link = null;
		chartLink = link;
		if (link == null) {
			setIconImage(ImageCache.loadBufferedImage("images/mwave_icon_large.png"));
			setFrameIcon(ImageCache.loadBufferedImage("images/mwave_icon_small.png"));
			setTaskbarIcon((Image)null);
		} else {
			setIconImage(link.getLargeIcon().getImage());
			setFrameIcon(link.getMediumIcon().getImage());
			setTaskbarIcon(link.getIcon().getImage());
		}
	}

	public final Location getWatermarkLocation() {
		return watermarkLocation;
	}

	public final void setWatermarkLocation(Location watermarkLocation) {
		this.watermarkLocation = watermarkLocation;
	}

	public final Insets getWatermarkInsets() {
		return watermarkInsets;
	}

	public final void setWatermarkInsets(Insets watermarkInsets) {
		this.watermarkInsets = watermarkInsets;
	}
	
	public final boolean isShowWatermark() {
		return showWatermark;
	}

	public final void setShowWatermark(boolean showWatermark) {
		this.showWatermark = showWatermark;
	}

	public final Rectangle getPreviousBounds() {
		return previousBounds;
	}

	public final void setPreviousBounds(Rectangle previousBounds) {
		this.previousBounds = previousBounds;
	}
	
	public final void restorePreviousBounds() {
		if (previousBounds == null) return;
		setBounds(previousBounds);
        if (isMinimized()) setExtendedState(JFrame.NORMAL);
        previousBounds = null;
	}
	
	public Point getWatermarkPosition() { 
		// A position is given only when the ticker animation default is on, watermarks are enabled
		// for windows or for all, this window shows them, and a watermark image exists.
		if (!ChartDefaults.isTickerAnimated()) return null;
		if (!CommonUtils.contains(ChartDefaults.getWatermarkDisplay(), WatermarkDisplay.WINDOWS, WatermarkDisplay.ALL)) return null;
		if (!showWatermark) return null;
		Image watermark = ChartDefaults.getWatermarkImage();
		if (watermark == null) return null;
		int width = watermark.getWidth(null);
		int height = watermark.getHeight(null);
		// The window's own insets and location win over the globals. Example with width 800, image
		// width 100, offset 1 and right inset 10: TOP_MIDDLE gives x=350 and TOP_RIGHT gives
		// x=689.
		Point pos = getWatermarkOffset();
		Insets insets = watermarkInsets != null ? watermarkInsets : ChartDefaults.getWatermarkInsets();
		Location loc = watermarkLocation != null ? watermarkLocation : ChartDefaults.getWatermarkLocation(); 
		switch(loc) {
			case TOP_LEFT: return new Point(pos.x + insets.left, pos.y + insets.top);
			case TOP_MIDDLE: return new Point(getWidth()/2 - width/2,  pos.y + insets.top);
			case TOP_RIGHT: return new Point(getWidth() - width - pos.x - insets.right, pos.y + insets.top);
			case BOTTOM_LEFT: return new Point(pos.x + insets.left,  getHeight() - height - pos.y - insets.bottom);
			case BOTTOM_MIDDLE: return new Point(getWidth()/2 - width/2,  getHeight() - height - pos.y - insets.bottom);
			case BOTTOM_RIGHT: return new Point(getWidth() - width - pos.x - insets.right,  getHeight() - height - pos.y - insets.bottom);
		}
		// Any location without its own case, such as the centre, is placed in the middle of the
		// frame.
		return new Point(getWidth()/2 - width/2, getHeight()/2 - height/2); // MIDDLE
	}

	protected Point getWatermarkOffset() {
		// Default one pixel gap from the frame edge used by the corner and edge positions;
		// subclasses can change it.
		return new Point(1, 1);
	}
	
	// ==== Interface Overrides ====
	@Override
	public final void setStyle(InteractiveItem ii) {
		if (hotKeys == null) return;
		// After cleanup the style change is ignored because hotKeys is null.
		hotKeys.setStyle(ii);
	}

	@Override
	public void onMove(DockItem2 old, DockItem2 curr) {}
	
	@Override
	public void onAdd(DockItem2 item) {}

	@Override
	public void onRemove(DockItem2 item) {}

	@Override
	public void onStart() {}

	@Override
	public void onEnd() {}

	@Override
	public final void onIndexChange(DockItem2 item, int index) {}
	
	protected final JLabel createTitleLabel(String text) { 
		return ComponentFactory.createLabel(text, false); 
	}

	/** Minimizes the other windows that share this window's chart link */
	private void minimizeLinkedWindows() {
		// The console never minimises its linked windows, nor does any window when the default is
		// off. A missing link, no linking entitlement, or the link-all link also stop it.
		if (this instanceof Console || !ChartDefaults.isMinimizeLinkedWindows()) return;
		ChartLink link = getChartLink();
		if (link == null || !Entitlements.hasLinking() || link == ChartLink.LINK_ALL) return;
		for (ChartWindow w : getLinkedWindows(link)) {
			if (w.isMinimized()) continue;
			// Saves each window's state before iconifying it; windows already minimised are left
			// as they are.
			w.savedWindowState = w.getState();
			w.setState(JFrame.ICONIFIED);
		}
	}

	/** Restores the minimized windows that share this window's chart link */
	private void restoreLinkedWindows() {
		if (this instanceof Console || !ChartDefaults.isMinimizeLinkedWindows()) return;
		ChartLink link = getChartLink();
		if (link == null || !Entitlements.hasLinking() || link == ChartLink.LINK_ALL) return;
		for (ChartWindow w : getLinkedWindows(link)) {
			// Only linked windows that are currently minimised are restored, under the same
			// console, default, entitlement and link-all rules as minimizing.
			if (w.isMinimized()) ComponentFactory.restoreWindow(w);
		}
	}

	/** Other chart windows (not the console) with the given link */
	private List<ChartWindow> getLinkedWindows(ChartLink link) {
		List<ChartWindow> list = new ArrayList<>();
		try {
			// Scans every window of the application. A failure during the scan is printed, and the
			// windows found so far are still returned.
			for (Window window : Window.getWindows()) {
				if (window instanceof ChartWindow && !(window instanceof Console)
						&& ((ChartWindow) window).getChartLink() == link)
					list.add((ChartWindow) window);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// Drops this window, so a window is never counted as linked to itself.
		list.remove(this);
		return list;
	}

}
