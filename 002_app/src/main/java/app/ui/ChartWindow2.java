/*
 * Hosts one chart in a JavaFX stage, wraps it in tool bars and a status bar built from an action
 * controller, and coordinates with other chart windows through a shared link group. The
 * constructor wires listeners: minimizing a linked window minimizes the rest of its group,
 * restoring it restores them, and the link also sets the window icon. Only for an exact
 * ChartWindow2 does it create the controller, bind the instrument to it and register the window
 * actions. setChart must come next, because onInit2 does nothing until both a chart and a
 * controller exist. Tile, cascade and restore act on the visible chart windows on this window's
 * screen, keeping each window's earlier bounds in previousBounds.
 */
package app.ui;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.ToolBar;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.ui.component.ChartLinkButtonBar;
import com.melsanex.platform.ui.component.CrosshairInfoLabel;
import com.melsanex.platform.ui.console.ConsoleFrame;
import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import app.analysis.ui.StudyDialogs;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartWindow;
import app.layout.UiUtil;
import app.window.action.TileWindowsAction;

/**
 * Base class for chart windows.
 */
public class ChartWindow2 extends OverlayStage implements ConfigListener
{
  /**
   * Kept in sync both ways with the controller's search context, and with the chart through
   * setChart and the listener in the constructor.
   */
  protected ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<MWInstrument>();
  /**
   * Reached only through showPaletteProperty; this class itself never reads or sets it.
   */
  private BooleanProperty active = new SimpleBooleanProperty(false);
  /**
   * The listener replaces any value ChartLink.isValidLink rejects with null, so readers never see
   * an invalid link.
   */
  private ObjectProperty<ChartLink> chartLink = new SimpleObjectProperty<ChartLink>();

  /**
   * When true, showContextMenu leaves out the bar toggles and window items; nothing in this class
   * sets it.
   */
  private BooleanProperty compact = new SimpleBooleanProperty(false);
  /**
   * Toggled by the SHOW_MENU_BAR action; onInit2 does not read it.
   */
  private BooleanProperty menuBarShown = new SimpleBooleanProperty(true);
  /**
   * Each tool bar flag is the user's request only: its is...Shown getter also requires a
   * ChartDefaults option.
   */
  private BooleanProperty toolBarShown = new SimpleBooleanProperty(true);
  private BooleanProperty toolBar2Shown = new SimpleBooleanProperty(false);
  private BooleanProperty leftToolBarShown = new SimpleBooleanProperty(false);
  private BooleanProperty rightToolBarShown = new SimpleBooleanProperty(false);
  private BooleanProperty bottomToolBarShown = new SimpleBooleanProperty(false);
  /**
   * Changing this or any tool bar flag lays the window out again, but only for an exact
   * ChartWindow2, whose constructor adds those listeners.
   */
  private BooleanProperty statusBarShown = new SimpleBooleanProperty(true);
  /**
   * Toggled by SHOW_TICKER_TAPE; there is no getter.
   */
  private BooleanProperty tickerTapeShown = new SimpleBooleanProperty(false);
  /** The bounds before the last tile or cascade, which RESTORE_WINDOWS goes back to. */
  private Rectangle2D previousBounds;
  /** The chart a chart window shows, and its own controller, whose tool bars and actions act on that chart (the console has its own). */
  private ChartWindow chart;
  /**
   * Created only in the constructor of an exact ChartWindow2, so it stays null for subclasses, and
   * onInit2 returns early while it is null.
   */
  private ActionController controller;
  /**
   * Each tool bar is built the first time it is shown and then reused by every later layout.
   */
  private ActionToolBar topToolBar, topToolBar2, leftToolBar, rightToolBar, bottomToolBar;
  private FxStatusBar statusBar;

  public ChartWindow2()
  {
    super(null, true, true);
    // These default icons stay until a link is set; the link listener swaps in the link's icon and
    // calls applyIcons again when the link becomes null.
    applyIcons();

    // Minimizing spreads to the window's link group only when price tags are shown, linking is
    // entitled and the link is a colour other than LINK_ALL. For example, with three windows
    // linked RED, minimizing one minimizes the other two; their own listeners then skip any window
    // that is already minimized.
    iconifiedProperty().addListener(v -> {
      if (isIconified()) {
        if (!ChartDefaults.isShowPriceTags()) return;
        ChartLink link = getChartLink();
        if (link == null || !Entitlements.hasLinking()) return;
        if (link != ChartLink.LINK_ALL) {
          List<ChartWindow2> list = new ArrayList<ChartWindow2>();
          try {
            // If enumerating the stages throws, the trace is printed and the windows found so far
            // are still minimized.
            for (Stage win : UiUtil.getStages()) {
              if (win instanceof ChartWindow2) {
                ChartWindow2 cwin = (ChartWindow2)win;
                if (cwin.getChartLink() == link) list.add(cwin);
              }
            }
          }
          catch (Exception e) { e.printStackTrace(); }
          // This window is already minimized, so only the others are handled.
          list.remove(this);
          for (ChartWindow2 win : list) {
            if (!win.isIconified()) win.setIconified(true);
          }
        }
      }
      else {
        // Restoring follows the same rules in reverse.
        restoreLinkedWindows();
      }
    });

    chartLink.addListener( (n,o,cl) -> {
      if (!ChartLink.isValidLink(cl)) {
        chartLink.set(null);
        return;
      }
      if (cl == null) {
        applyIcons();
        return;
      }
      Node node = cl.getLargeIconFX();
      Stage win = (Stage)this;
      // On macOS with a licence the icon is left unchanged. Otherwise it becomes a snapshot of the
      // link's large icon on a transparent fill.
      if (!UiUtil.isMac() || !CommonUtils.isLicensed()) {
        SnapshotParameters params = new SnapshotParameters();
        params.setFill(Color.TRANSPARENT);
        win.getIcons().clear();
        // Resizing first makes the snapshot a square the size of the UI font.
        node.resize(UiUtil.getFontSize(), UiUtil.getFontSize());
        win.getIcons().add(node.snapshot(params, null));
      }
    });

    // Without a title bar this menu is reached only from the status bar.
    if (titleBar != null) titleBar.setOnContextMenuRequested(e -> showContextMenu(e));

    // A chart shown in the window's root takes the window's height.
    getRootPane().getChildren().addListener((ListChangeListener<Node>) c -> {
      // Only direct children are checked, so a chart that onInit2 wrapped in a BorderPane leaves
      // the field unchanged; if several are present, the last one wins.
      for (Node n : getRootPane().getChildren()) if (n instanceof ChartWindow) { VBox.setVgrow(n, Priority.ALWAYS); chart = (ChartWindow)n; }
    });
    // A chart window makes its controller and registers its actions (links, tile, cascade ...) over
    // the controller's now; the console, a subclass, does so at the end of its own construction.
    // As the console, it lays itself out again when a bar is shown or hidden or the tool bars change,
    // and the symbol box of its tool bar shows its chart's instrument and changes it.
    if (getClass() == ChartWindow2.class) {
      controller = new ActionController(this);
      instrument.bindBidirectional(controller.searchContextProperty());
      // The chart's instrument listener in setChart writes back into this property, and the
      // inequality test stops the two from calling each other forever.
      instrument.addListener((o, old, neu) -> { if (chart != null && neu != null && neu != chart.getInstrument()) chart.setInstrument(neu, true); });
      for (BooleanProperty p : List.of(toolBarShown, toolBar2Shown, leftToolBarShown, rightToolBarShown, bottomToolBarShown, statusBarShown))
        p.addListener(o -> onInit2());
      // TOOLBAR changes arrive at configChanged, and dispose removes the registration.
      ChartDefaults.addListener(this, ConfigOption.TOOLBAR);
      // Registers the link, bar, always-on-top and tile, cascade and restore actions.
      onInit();
    }
  }

  /**
   * Shows the chart in this chart window: the window's controller acts on it and on its selected
   * view, and the window's title names it.
   */
  public final void setChart(ChartWindow chart)
  {
    this.chart = chart;
    // The workspace must be set before the active view is bound to it, so that findFocusedNode and
    // the tool bars see this chart.
    controller.workspaceProperty().set(chart);
    controller.activeChartProperty().bind(chart.selectedGraphProperty());
    // The title follows the view the chart has selected.
    chart.selectedGraphProperty().addListener(o -> setTitle(chart.getTitle()));
    chart.instrumentProperty().addListener((o, old, neu) -> { instrument.set(neu); setTitle(chart.getTitle()); });
    // Initial sync: the value equals the chart's, so the listener added in the constructor does
    // not push it back.
    instrument.set(chart.getInstrument());
    setTitle(chart.getTitle());
    // The first layout that can succeed, now that a chart exists.
    onInit2();
  }

  /** A chart window closed closes its chart's views. */
  @Override
  protected void onClose()
  {
    // Detaching here lets the chart's views let go of this window when it closes.
    if (chart != null) chart.detach();
  }

  @Override
  public void dispose()
  {
    super.dispose();
    // Removes the listener registered in the constructor, after the stage's own disposal.
    ChartDefaults.removeListener(this);
  }

  @Override
  public void configChanged(ConfigOption option)
  {
    // Every option relays out the window; the constructor registers only TOOLBAR.
    onInit2();
  }

  public void onEvent(CompositeGraphView source)
  {

  }

  public ActionController getPanelContainer()
  {
    return controller;
  }

  /**
   * The chart the window's controller acts on; null when there is no panel container.
   */
  public final ChartWindow findFocusedNode()
  {
    ActionController container = getPanelContainer();
    if (container == null) return null;
    // This is the chart that setChart stored as the workspace.
    return (ChartWindow)container.workspaceProperty().get();
  }

  /** The charts this window shows: a chart window shows one (the console lists its own). */
  public List<ChartWindow> getWindowItems()
  {
    // A new list on each call, so callers may change it.
    List<ChartWindow> l = new ArrayList<>();
    if (chart != null) l.add(chart);
    return l;
  }

  public List getExtraItems()
  {
    return new ArrayList();
  }

  @Override
  protected final Insets createPadding() { return uniformInsets(0); }

  /**
   * Lays out a chart window as the console lays out its dock: the tool bars of its controller's
   * actions around its chart (while the chart shows a tool bar), then the status bar.
   */
  protected void onInit2()
  {
    // Returns early until setChart has given a chart and the constructor has made a controller.
    if (chart == null || controller == null) return;
    List<Node> itms = new ArrayList<>();
    // When the chart hides its tool bar, none of the four sides shows one, whatever the flags; the
    // status bar is not affected.
    boolean tools = chart.isToolBarVisible();
    if (tools && isToolBarShown()) {
      if (topToolBar == null) topToolBar = new ActionToolBar(controller.getActionMap(), ToolBar.TOP);
      itms.add(topToolBar);
    }
    if (tools && isToolBar2Shown()) {
      if (topToolBar2 == null) topToolBar2 = new ActionToolBar(controller.getActionMap(), ToolBar.TOP2);
      itms.add(topToolBar2);
    }
    // The chart sits in a new BorderPane only when a left or right bar is shown; for example, with
    // both shown it is centred between them, and the pane from the previous layout is discarded.
    Node center = chart;
    if (tools && (isLeftToolBarShown() || isRightToolBarShown())) {
      BorderPane pane = new BorderPane(chart);
      if (isLeftToolBarShown()) {
        if (leftToolBar == null) leftToolBar = new ActionToolBar(controller.getActionMap(), ToolBar.LEFT);
        pane.setLeft(leftToolBar);
      }
      if (isRightToolBarShown()) {
        if (rightToolBar == null) rightToolBar = new ActionToolBar(controller.getActionMap(), ToolBar.RIGHT);
        pane.setRight(rightToolBar);
      }
      center = pane;
    }
    // Lets the chart, or the pane around it, take all the spare height of the root VBox.
    VBox.setVgrow(center, Priority.ALWAYS);
    itms.add(center);
    if (tools && isBottomToolBarShown()) {
      if (bottomToolBar == null) bottomToolBar = new ActionToolBar(controller.getActionMap(), ToolBar.BOTTOM);
      itms.add(bottomToolBar);
    }
    // The status bar holds what the console's shows for its active chart: the link buttons and the crosshair's values.
    if (isStatusBarShown() && chart.isStatusBarVisible()) {
      // Built once: the crosshair label becomes the controller's listener, so it is not registered
      // a second time.
      if (statusBar == null) {
        statusBar = new FxStatusBar(this);
        CrosshairInfoLabel symbolBar = new CrosshairInfoLabel();
        controller.setListener(symbolBar);
        statusBar.getChildren().setAll(new ChartLinkButtonBar(this), symbolBar);
        statusBar.setOnContextMenuRequested(e -> showContextMenu(e));
      }
      itms.add(statusBar);
    }
    // Replaces the whole content in one step, which also fires the root-children listener from the
    // constructor.
    getRootPane().getChildren().setAll(itms);
  }

  /**
   * Mirrors the minimize branch of the iconified listener and has the same conditions and LINK_ALL
   * exclusion.
   */
  private void restoreLinkedWindows()
  {
    if (!ChartDefaults.isShowPriceTags()) return;

    ChartLink link = getChartLink();
    if (link == null || !Entitlements.hasLinking()) return;
    if (link == ChartLink.LINK_ALL) return;
    List<ChartWindow2> list = new ArrayList<ChartWindow2>();
    try {
      for (Stage win : UiUtil.getStages()) {
        if (win instanceof ChartWindow2) {
          ChartWindow2 cwin = (ChartWindow2)win;
          if (cwin.getChartLink() == link) list.add(cwin);
        }
      }
    }
    catch (Exception e) { e.printStackTrace(); }
    list.remove(this);
    for (ChartWindow2 win : list) {
      if (win.isIconified()) win.setIconified(false);
    }
  }

  public void onUpdate() {}

  public final BooleanProperty menuBarShownProperty() { return menuBarShown; }

  public void setTitle3(String dup) {}

  public final boolean isCompact() { return compact.get(); }

  public final boolean isMenuBarShown() { return menuBarShown.get(); }
  public final void setMenuBarShown(boolean b) { menuBarShown.set(b); }

  /**
   * For example, with toolBarShown true but ShowInlineText off, the bar stays hidden; a change of
   * that option reaches the layout only through configChanged.
   */
  public final boolean isToolBarShown() { return toolBarShown.get() && ChartDefaults.isShowInlineText(); }
  public final void setToolBarShown(boolean b) { toolBarShown.set(b); }
  public final BooleanProperty toolBarShownProperty() { return toolBarShown; }

  public final boolean isToolBar2Shown() { return toolBar2Shown.get() && ChartDefaults.isShowSummary(); }
  public final void setToolBar2Shown(boolean b) { toolBar2Shown.set(b); }
  public final BooleanProperty toolBar2ShownProperty() { return toolBar2Shown; }

  public final boolean isLeftToolBarShown() { return leftToolBarShown.get() && ChartDefaults.isShowAlerts2(); }
  public final void setLeftToolBarShown(boolean b) { leftToolBarShown.set(b); }
  public final BooleanProperty leftToolBarShownProperty() { return leftToolBarShown; }

  public final boolean isRightToolBarShown() { return rightToolBarShown.get() && ChartDefaults.isShowTrades(); }
  public final void setRightToolBarShown(boolean b) { rightToolBarShown.set(b); }
  public final BooleanProperty rightToolBarShownProperty() { return rightToolBarShown; }

  public final boolean isBottomToolBarShown() { return bottomToolBarShown.get() && ChartDefaults.isShowExtras(); }
  public final void setBottomToolBarShown(boolean b) { bottomToolBarShown.set(b); }
  public final BooleanProperty bottomToolBarShownProperty() { return bottomToolBarShown; }

  public final boolean isStatusBarShown() { return statusBarShown.get(); }
  public final void setStatusBarShown(boolean b) { statusBarShown.set(b); }
  public final BooleanProperty statusBarShownProperty() { return statusBarShown; }

  public final void setTickerTapeShown(boolean b) { tickerTapeShown.set(b); }

  private static boolean isRestricted()
  {
    return !CommonUtils.isLicensed();
  }

  public boolean canLink() { return false; }

  public final ChartLink getChartLink() { return chartLink.get(); }

  public void onInstrumentChanged(MWInstrument instrument) {}

  public void onWatchListChanged(WatchList watchList) {}

  public final void setInstrument(MWInstrument instrument) { this.instrument.set(instrument); }

  public final ObjectProperty instrumentProperty() { return instrument; }

  /**
   * Returns active, the flag with no other use in this class.
   */
  public final BooleanProperty showPaletteProperty() { return active; }

  // Common actions/menus ///////////////////////////////////////////////////////

  @Override
  protected void onInit()
  {
    // The link actions put the window and its chart in a link group (UNLINK: in none).
    actionRegistry.addAction(Action.LINK_ALL, e -> setChartLink(ChartLink.LINK_ALL));
    actionRegistry.addAction(Action.UNLINK, e -> setChartLink(null));
    actionRegistry.addAction(Action.LINK_RED, e -> setChartLink(ChartLink.RED));
    actionRegistry.addAction(Action.LINK_GREEN, e -> setChartLink(ChartLink.GREEN));
    actionRegistry.addAction(Action.LINK_BLUE, e -> setChartLink(ChartLink.BLUE));
    actionRegistry.addAction(Action.LINK_YELLOW, e -> setChartLink(ChartLink.YELLOW));
    actionRegistry.addAction(Action.LINK_ORANGE, e -> setChartLink(ChartLink.ORANGE));
    actionRegistry.addAction(Action.LINK_PURPLE, e -> setChartLink(ChartLink.PURPLE));

    // Toggle actions share the flag properties, so the menu check state and the layout listeners
    // follow the same value.
    actionRegistry.addAction(Action.SHOW_MENU_BAR, menuBarShown);
    actionRegistry.addAction(Action.SHOW_TICKER_TAPE, tickerTapeShown);
    actionRegistry.addAction(Action.SHOW_TOOL_BAR, toolBarShown);
    actionRegistry.addAction(Action.SHOW_TOOL_BAR2, toolBar2Shown);
    actionRegistry.addAction(Action.SHOW_LEFT_TOOL_BAR, leftToolBarShown);
    actionRegistry.addAction(Action.SHOW_RIGHT_TOOL_BAR, rightToolBarShown);
    actionRegistry.addAction(Action.SHOW_BOTTOM_TOOL_BAR, bottomToolBarShown);
    actionRegistry.addAction(Action.SHOW_STATUS_BAR, statusBarShown);

    // Stage's alwaysOnTopProperty is read-only, so a writable copy is kept in step both ways; a
    // set with an equal value fires no change, so the two listeners stop after one round.
    SimpleBooleanProperty alwaysOnTop = new SimpleBooleanProperty(isAlwaysOnTop());
    alwaysOnTop.addListener((n, o, neu) -> { setAlwaysOnTop(neu); });
    alwaysOnTopProperty().addListener((n, o, neu) -> { alwaysOnTop.set(neu); });
    actionRegistry.addAction(Action.SET_ALWAYS_ON_TOP, alwaysOnTop);

    actionRegistry.addAction(Action.TILE_WINDOWS, e -> tileWindows());
    actionRegistry.addAction(Action.CASCADE_WINDOWS, e -> cascadeWindows());
    actionRegistry.addAction(Action.RESTORE_WINDOWS, e -> restoreWindows());
  }

  /** Puts the window and the chart it shows in the link group; an invalid link unlinks them. */
  public final void setChartLink(ChartLink link)
  {
    chartLink.set(link);
    // Passes the value after set, so an invalid link the listener has already reset reaches the
    // chart as null.
    if (chart != null) chart.setChartLink(chartLink.get());
  }

  /** The chart windows shown on this window's screen (the console is none); with minimized ones or without. */
  private List<ChartWindow2> getChartWindows(boolean minimized)
  {
    Screen screen = getScreen();
    List<ChartWindow2> list = new ArrayList<>();
    // This window is included. Consoles, hidden windows, windows on other screens and, unless
    // asked for, minimized ones are left out.
    for (Stage win : UiUtil.getStages())
      if (win instanceof ChartWindow2 && !(win instanceof ConsoleFrame) && win.isShowing() && (minimized || !win.isIconified())
          && ((ChartWindow2)win).getScreen().equals(screen)) list.add((ChartWindow2)win);
    return list;
  }

  private Screen getScreen()
  {
    // Math.max(1, ...) keeps the rectangle non-empty for a zero-sized window. If no screen
    // overlaps it, the primary screen is used.
    List<Screen> l = Screen.getScreensForRectangle(getX(), getY(), Math.max(1, getWidth()), Math.max(1, getHeight()));
    return l.isEmpty() ? Screen.getPrimary() : l.get(0);
  }

  /** Tiles the chart windows over the screen in the grid TileWindowsAction tiles the Swing ones in, each window to the cell nearest to it. */
  private void tileWindows()
  {
    List<ChartWindow2> frames = getChartWindows(false);
    int numFrames = frames.size();
    // With no window or one window there is nothing to tile.
    if (numFrames <= 1) return;
    Screen screen = getScreen();
    Rectangle2D r = screen.getVisualBounds();
    // The grid comes from the window count and the full screen's aspect ratio, as {cols, rows}.
    int[] grid = TileWindowsAction.getGrid(numFrames, screen.getBounds().getWidth() / screen.getBounds().getHeight());
    int cols = grid[0], rows = grid[1];
    // Cell sizes are cut to whole pixels. For example, a 1920-pixel-wide area with 3 columns gives
    // 640.
    double cellWidth = (int)(r.getWidth() / cols), cellHeight = (int)(r.getHeight() / rows);
    int winCount = 1;
    for (int row = 0; row < rows; row++) {
      // winCount stops the fill after the last window, so trailing cells stay empty.
      for (int col = 0; col < cols && winCount <= numFrames; col++, winCount++) {
        double x = r.getMinX() + col * cellWidth, y = r.getMinY() + row * cellHeight;
        ChartWindow2 win = frames.get(0);
        // Picks the window whose top-left corner is nearest the cell's; on a tie the earlier
        // window is kept.
        for (ChartWindow2 w : frames) if (Math.hypot(x - w.getX(), y - w.getY()) < Math.hypot(x - win.getX(), y - win.getY())) win = w;
        frames.remove(win);
        // Saved before moving so that RESTORE_WINDOWS can undo the tile.
        win.previousBounds = win.getBounds2();
        // The last window takes the rest of its row.
        win.setBounds(new Rectangle2D(x, y, winCount == numFrames ? cellWidth * (cols - col) : cellWidth, cellHeight));
        win.toFront();
      }
    }
  }

  /** Cascades the chart windows from the screen's corner, 20 pixels apart, as CascadeWindowsAction does. */
  private void cascadeWindows()
  {
    // Minimized windows are included here and restored below.
    List<ChartWindow2> frames = getChartWindows(true);
    if (frames.size() <= 1) return;
    Rectangle2D r = getScreen().getVisualBounds();
    // Twelve windows or fewer take 75% of the area, more take 50%. For example, on a 1600x900
    // area, 4 windows are each 1200x675, at offsets 0, 20, 40 and 60.
    double part = frames.size() <= 12 ? 0.75 : 0.5;
    double width = (int)(r.getWidth() * part), height = (int)(r.getHeight() * part);
    double x = r.getMinX(), y = r.getMinY();
    for (ChartWindow2 win : frames) {
      if (win.isIconified()) win.setIconified(false);
      win.toFront();
      win.previousBounds = win.getBounds2();
      win.setBounds(new Rectangle2D(x, y, width, height));
      x += 20;
      y += 20;
    }
  }

  /** Puts each chart window back where it was before it was tiled or cascaded. */
  private void restoreWindows()
  {
    // Minimized windows are skipped and keep their saved bounds for a later restore.
    for (ChartWindow2 win : getChartWindows(false)) {
      // Only windows tiled or cascaded since the last restore have bounds; clearing them makes a
      // second restore do nothing.
      if (win.previousBounds == null) continue;
      win.setBounds(win.previousBounds);
      win.previousBounds = null;
      win.toFront();
    }
  }

  protected final void showContextMenu(ContextMenuEvent e)
  {
    ContextMenu menu = new ContextMenu();

    if(!compact.get()) {

      // The menu bar toggle is offered only without a licence.
      if (isRestricted()) addActions(menu, Action.SHOW_MENU_BAR);
      addActions(menu, Action.SHOW_TOOL_BAR);
      // The second tool bar toggle needs ShowSummary on and ShowRaw off, while the bar itself
      // needs only ShowSummary.
      if (!ChartDefaults.isShowRaw() && ChartDefaults.isShowSummary()) addActions(menu, Action.SHOW_TOOL_BAR2);
      if (ChartDefaults.isShowAlerts2()) addActions(menu, Action.SHOW_LEFT_TOOL_BAR);
      if (ChartDefaults.isShowTrades()) addActions(menu, Action.SHOW_RIGHT_TOOL_BAR);
      if (ChartDefaults.isShowExtras()) addActions(menu, Action.SHOW_BOTTOM_TOOL_BAR);
      addActions(menu, Action.SHOW_STATUS_BAR);

      if (this instanceof ConsoleFrame) {
        addActions(menu, Action.SHOW_TABS);
      }

      isRestricted();
      addWindowItems(menu);
    }

    addActions(menu, Action.SET_ALWAYS_ON_TOP);
    addActions(menu, Action.TILE_WINDOWS);
    addActions(menu, Action.CASCADE_WINDOWS);
    addActions(menu, Action.RESTORE_WINDOWS);
    addWindowSizeItems(menu.getItems());

    UiUtil.showContextMenu(menu, e);
  }

  /** Adds the window's own toggles to its title-bar context menu; the ticker tape is the one left. */
  protected void addWindowItems(ContextMenu menu)
  {
    addActions(menu, Action.SHOW_TICKER_TAPE);
  }

  public final void addWindowSizeItems(List items)
  {
    Menu sub = addSubMenu(items, "LBL_WINDOW_SIZE");
    addMenuItem(sub, "CUSTOM_WINDOW_SIZE", e -> { StudyDialogs wd = new StudyDialogs(); wd.show(); });
    addSeparator(sub);
    // The size is cut to whole pixels before the comparison, so an 800.6 by 600 window checks the
    // 800x600 entry.
    int w = (int)getWidth();
    int h = (int)getHeight();
    addCheckMenuItem(sub, "425x344", w==425&&h==344, e -> { setSize(425,344); });
    addCheckMenuItem(sub, "480x385", w==480&&h==385, e -> { setSize(480,385); });
    addCheckMenuItem(sub, "530x530", w==530&&h==530, e -> { setSize(530,530); });

    addCheckMenuItem(sub, "640x480", w==640&&h==480, e -> { setSize(640,480); });
    addCheckMenuItem(sub, "640x505", w==640&&h==505, e -> { setSize(640,505); });
    addCheckMenuItem(sub, "800x600", w==800&&h==600, e -> { setSize(800,600); });
    addCheckMenuItem(sub, "960x540", w==960&&h==540, e -> { setSize(960,540); });
    addCheckMenuItem(sub, "960x745", w==960&&h==745, e -> { setSize(960,745); });
    addCheckMenuItem(sub, "1024x768", w==1024&&h==768, e -> { setSize(1024,768); });
    addCheckMenuItem(sub, "1200x840", w==1200&&h==840, e -> { setSize(1200,840); });
    addCheckMenuItem(sub, "1280x720", w==1280&&h==720, e -> { setSize(1280,720); });
    addCheckMenuItem(sub, "1280x768", w==1280&&h==768, e -> { setSize(1280,768); });
    addCheckMenuItem(sub, "1280x800", w==1280&&h==800, e -> { setSize(1280,800); });
    addCheckMenuItem(sub, "1280x1024", w==1280&&h==1024, e -> { setSize(1280,1024); });
    addCheckMenuItem(sub, "1440x900", w==1440&&h==900, e -> { setSize(1440,900); });
    addCheckMenuItem(sub, "1920x1080", w==1920&&h==1080, e -> { setSize(1920,1080); });
  }


}
