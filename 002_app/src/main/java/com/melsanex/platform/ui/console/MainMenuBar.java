/*
 * Builds the console's menu bar from nine JavaFX menus, each a LazyMenu whose lambda fills its
 * item list from the current state of the program. The constructor creates all nine menus, then
 * updateMenus puts either all of them or five of them in the bar, depending on whether the action
 * controller holds a workspace. Listeners on the controller's workspace and active chart
 * properties swap the menu set or refill empty menus as that state changes. Menu actions reach the
 * program through the ConsoleFrame, the ActionController taken from its panel container, and
 * static helpers such as Entitlements, ServiceHome, ChartActions and ChartDefaults. Slow work such
 * as connecting or clearing data goes to Context.submitTask, and some windows are opened on the
 * Swing thread with SwingUtilities.invokeLater.
 */
package com.melsanex.platform.ui.console;

import app.actions.OpenWindowDialogAction;
import app.actions.OpenWindowHistoryAction;
import app.alert2.AlertHistoryStage;
import app.analysis.ui.ObjectViewerDialog2;
import app.chart.CompositeGraphView;
import app.chart.DataLoadListener;
import app.command.CommandRegistry;
import app.dom.PresetsDialog;
import app.dom.TradingDialogFx;
import app.drawing2.AnalysisRegistry;
import app.instrument.BackupWorkspaceDialog2;
import app.instrument.InstrumentManagerDialog2;
import app.instrument.LanguageFxDialog;
import app.instrument.RestoreWorkspaceDialog2;
import app.instrument.TradeDialogs;
import app.instrument.UpdateLicenseFxDialog;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.chart.settings.RepositoryPane;
import app.study.StudyFactory;
import app.ui.AboutDialog2;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.CursorDataDialog;
import app.ui.NewsViewerStage;
import app.ui.OverlayStage;
import app.ui.Refreshable2;
import app.ui.StudyLogFxWindow;
import windowactions.NewTimeSalesAction;
import workspace.ManageWorkspacesDialog2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.ui.console.dock.DockableScannerFX;
import com.melsanex.platform.ui.console.dock.OptimizerDockable;
import com.melsanex.platform.ui.console.dock.WatchListPanel;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizardFX;
import com.melsanex.platform.ui.watchlist.NewWatchListWizardFX;
import com.melsanex.platform.ui.watchlist.WatchListManager;
import com.melsanex.platform.ui.watchlist.WatchListController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.SwingUtilities;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;

public final class MainMenuBar extends MenuBar implements Refreshable2 {
  /**
   * The frame's panel container, read once in the constructor; every builder queries its
   * workspace, active chart and search context properties, so items reflect the state at the
   * moment a menu is built.
   */
  private ActionController actionManager;
  /**
   * Each menu is created once in the constructor and kept; updateMenus only chooses which of them
   * are in the bar, so a hidden menu keeps its builder for when it returns.
   */
  private Menu fileMenu, editMenu, viewMenu, studyMenu, strategyMenu, formatMenu, configureMenu, windowMenu, helpMenu;
  private ConsoleFrame frame;

  public MainMenuBar(ConsoleFrame frame) {
    // Asks JavaFX to put the bar in the platform's native menu bar where one is supported, and
    // keeps Tab focus out of the bar.
    setUseSystemMenuBar(true);
    setFocusTraversable(false);
    this.frame = frame;
    // Must be set before any builder or listener below runs, because hasActiveChart and the
    // property listeners read it.
    actionManager = frame.getPanelContainer();

    fileMenu = new LazyMenu("LBL_FILE", items -> {
      // Each entry of the New submenu is gated by an entitlement checked when the builder runs,
      // not once at start-up.
      var newMenu = addSubMenu(items, "LBL_NEW");
      if (Entitlements.hasPages()) addMenuItem(newMenu, "NEW_PAGE", Icon.LAYOUT, e -> frame.getDockPane().onNewPage());
      addMenuItem(newMenu, "NEW_WATCH_LIST", Icon.WATCH_LIST, e -> { frame.showOver(new NewWatchListWizardFX()); } );
      // Chart groups and time and sales windows are the Swing windows their actions open.
      if (Entitlements.hasChartGroups()) addMenuItem(newMenu, "NEW_CHART_GROUP", e -> SwingUtilities.invokeLater(() -> new OpenWindowHistoryAction(null).reset()));
      addMenuItem(newMenu, "NEW_CHART_WINDOW", Icon.CHART, e -> ChartActions.openChart(frame));
      // The DOM, scanner and optimiser panels open as the console's stations open them.
      if (Entitlements.hasFeature(Feature.DOM)) addMenuItem(newMenu, "NEW_DOM_WINDOW", Icon.DOM, e -> ChartActions.openDom(frame));
      if (Entitlements.hasFeature(Feature.TIME_SALES)) addMenuItem(newMenu, "NEW_TS_WINDOW", Icon.TIME_SALES, e -> SwingUtilities.invokeLater(() -> new NewTimeSalesAction(null).reset()));
      if (Entitlements.hasScanEw()) addMenuItem(newMenu, "NEW_SCAN_FRAME", Icon.SCAN, e -> dock(new DockableScannerFX()));
      if (Entitlements.hasBacktest()) addMenuItem(newMenu, "NEW_STRATEGY_OPTIMIZER", Icon.OPTIMIZE, e -> dock(new OptimizerDockable()));
      if (Entitlements.hasCustomInstrument()) addMenuItem(newMenu, "NEW_CUSTOM_INSTRUMENT", e->{ frame.showOver(new CustomInstrumentWizardFX(null)); });
      // The Open submenu appears if either entitlement holds; its watch list entry is added
      // whichever one it is.
      if (Entitlements.hasChartGroups() || Entitlements.hasQuoteSheets()) {
        var openMenu =  addSubMenu(items, "LBL_OPEN");
        if (Entitlements.hasChartGroups()) addMenuItem(openMenu, "CHART_GROUP", e -> SwingUtilities.invokeLater(() -> new OpenWindowDialogAction(null).reset()));
        addMenuItem(openMenu, "WATCH_LIST", Icon.WATCH_LIST, e -> {
          var watchListManager = new WatchListManager();
          // showAndWait blocks until the manager closes, so the selection can be read right after
          // it.
          watchListManager.showAndWait();
          // A cancel or an empty selection leaves the frame's current watch list unchanged.
          if (watchListManager.isCancelled() || watchListManager.getSelectedWatchList() == null) return; // cancelled
          frame.onWatchListChanged(watchListManager.getSelectedWatchList());
        });
      }
      // The flag passed with Save All is AnalysisRegistry.anyRunning() as read when the menu is
      // built, not when the item is chosen.
      addCheckMenuItem(items, AnalysisRegistry.anyRunning(), "SAVE_ALL", Icon.SAVE_ALL, e -> new UnsavedChangesFxDialog().show());
      // hasActiveChart is true whenever a workspace is set, so the Chart submenu follows the
      // workspace, not a chart.
      if (hasActiveChart()) {
        var chartMenu = addSubMenu(items, "LBL_CHART");
        actionManager.addToMenu(chartMenu, Action.SAVE, Action.NEW_ANALYSIS, Action.MANAGE_ANALYSES, Action.SAVE_AS);
        if (AnalysisSources.isFileStorage() && Entitlements.hasRepository()) {
          addSubMenu(chartMenu, "LBL_SAVE_TO");
          var sources = AnalysisSources.getSources();
          for (var source : sources) {
            if (source.isReadOnly()) continue;
          }
        }
        // The active chart is cast to CompositeGraphView, so the template items need the active
        // chart to be of that type.
        if (Entitlements.hasTemplates()) ChartActions.addTemplateMenuItems(addSubMenu(chartMenu, "LBL_TEMPLATE"), (CompositeGraphView) actionManager.activeChartProperty().get());
        actionManager.addToMenu(chartMenu, Action.TB_SEPARATOR, Action.IMPORT_DATA, Action.EXPORT_DATA, Action.IMPORT_ANALYSIS,
              Action.EXPORT_ANALYSIS, Action.TB_SEPARATOR, Action.SAVE_AS_IMAGE);
      }
      addMenuItem(items, "BACKUP", Icon.BACKUP, e -> { new BackupWorkspaceDialog2().show(); });
      addMenuItem(items, "RESTORE", Icon.RESTORE_BACKUP, e -> { new RestoreWorkspaceDialog2().show(); });
      // With two or more active services each gets its own Connect and Disconnect entry; with one
      // or none a single item is chosen by ServiceHome.isAllConnected().
      var actives = ServiceHome.getActiveServices();
      if (actives.size() > 1) {
        var conn = createMenu("LBL_CONNECT");
        var disc = createMenu("LBL_DISCONNECT");
        // Each service connects as CONNECT connects them all, and disconnects as DISCONNECT does.
        for (var service : actives) {
          // Every active service must be a ServiceInstance, or the cast throws while the menu is
          // built.
          var si = (ServiceInstance) service;
          // Connect gets !isAllConnected and Disconnect gets isAllConnected, so each service's two
          // items carry opposite flags: a fully connected service gets false under Connect and
          // true under Disconnect.
          addCheckMenuItem(conn, !si.isAllConnected(), si.toString(), null, e -> Context.submitTask(() -> {
            var console = Console2.getInstance();
            console.setTitle3(console.translate("MSG_CONNECTING"));
            try {
              si.connectAll();
            } catch (MWException em) {
              // An MWException carrying E_WORKSPACE_QUIT is dropped without a message; any other
              // MWException is shown, and the title is still cleared below.
              if (!em.isError(ErrorCodes.E_WORKSPACE_QUIT)) console.showError("TITLE_CONNECTION_ERROR", em.getMessage());
            }
            console.setTitle3("");
            // The task runs off the UI thread, so the console's refresh is handed back to it.
            UiUtil.runOnUiThread(console::onUpdate);
          }));
          addCheckMenuItem(disc, si.isAllConnected(), si.toString(), null, e -> si.disconnectAll());
        }
        items.add(conn);
        items.add(disc);
      } else if (ServiceHome.isAllConnected()) {
        addCheckMenuItem(items, ServiceHome.isAllConnected(), "DISCONNECT", null, e -> {
          try { ServiceHome.startServices(); } catch (Exception ex) { frame.showError("TITLE_CONNECTION_ERROR", ex.getMessage()); } });
      } else {
        addMenuItem(items, "CONNECT", e -> {
          // Work offline paused the services; Connect ends that, as the login dialog's Connect does.
          ServiceHome.setPaused(false);
          // Connecting runs as a background task. The auto-connect setting (the licence checks) is
          // checked again inside the task because it can change between showing the menu and the
          // task running.
          Context.submitTask(() -> {
            var console = Console2.getInstance();
            // When auto-connect is not allowed the task ends here: no title change, no connection
            // and no refresh.
            if (ServiceHome.shouldAutoConnect()) {
              console.setTitle3(console.translate("MSG_CONNECTING"));
              try {
                ServiceHome.connectAll(new ConsoleMessageListener(console));
              } catch (MWException em) {
                if (!em.isError(ErrorCodes.E_WORKSPACE_QUIT)) console.showError("TITLE_CONNECTION_ERROR", em.getMessage());
              }
              console.setTitle3("");
              UiUtil.runOnUiThread(console::onUpdate);
            }
          });
        });
      }
      // Console2 closes by its shutdown: saving, disconnecting and ending the program.
      addMenuItem(items,"EXIT", e -> frame.close());
    });

    editMenu = new LazyMenu("LBL_EDIT", items -> {
      // The Edit menu's items come from the controller's actions in the order given, with
      // TB_SEPARATOR placed between groups.
      actionManager.addToList(items, Action.UNDO, Action.REDO, Action.TB_SEPARATOR, Action.CUT, Action.COPY, Action.PASTE, Action.DELETE, Action.SELECT_ALL);
      var selectMenu = addSubMenu(items, "LBL_SELECT");
      actionManager.addToList(selectMenu.getItems(), Action.SELECT_ALL_LINES, Action.SELECT_ALL_COMMENTARY, Action.SELECT_ALL_WAVES);
      actionManager.addToList(items, Action.DELETE_ALL);
    });

    viewMenu = new LazyMenu("LBL_VIEW", items -> {
      // Read once per build and used in both branches to decide whether news items appear.
      var manual = ServiceHome.isAnyManual();
      var activeChart = hasActiveChart();
      if (activeChart) {
        // The search context may be null; only the extended-data check below tests for that, while
        // isDataAvailable receives it as is.
        var instrument = (MWInstrument) actionManager.searchContextProperty().get();
        if (Entitlements.hasLinking()) ChartActions.addLinkMenuItems(addSubMenu(items, "LBL_CHART_LINK"), actionManager);
        var display = addSubMenu(items, "LBL_DISPLAY");
        actionManager.addToMenu(display, Action.SHOW_COMPONENT_PANEL, Action.SHOW_TRADE_PANEL, Action.SHOW_OFA_TRADER, Action.SHOW_DOM_PANEL, Action.SHOW_TS_PANEL);
        if (manual) {
          actionManager.addToMenu(display, Action.SHOW_NEWS_PANEL);
          addMenuItem(display, "NEWS_VIEWER", Icon.NEWS, e -> { NewsViewerStage.show((News)null); });
        }
        actionManager.addToMenu(display, Action.SHOW_BAR_SIZE_SELECTOR, Action.SHOW_BIRDS_EYE_VIEW, Action.TB_SEPARATOR);
        addMenuItem(display, "CURSOR_DATA_WINDOW", Icon.CURSOR_DATA, e -> { CursorDataDialog.open(); });
        addMenuItem(display, "STUDY_LOG", Icon.LOG, e -> { StudyLogFxWindow.showWindow(); });
        addMenuItem(display, "OBJECT_VIEWER", Icon.OBJECTS, event -> { new ObjectViewerDialog2((CompositeGraphView) actionManager.activeChartProperty().get()).show(); });
        addMenuItem(display, "ALERT_HISTORY_WINDOW", Icon.ALERTS, event -> { AlertHistoryStage.open(); });
        actionManager.addToMenu(display, Action.TB_SEPARATOR, Action.SHOW_ALERT_HISTORY, Action.SHOW_ANALYSIS, Action.SHOW_COMMENTARY,
                                        Action.SHOW_TREND_LINES, Action.TB_SEPARATOR);
        frame.addActions(display, Action.SHOW_MENU_BAR);
        frame.addActions(display, Action.SHOW_TOOL_BAR);
        // Example: with showRaw false and showSummary true the second tool bar toggle is added;
        // with showRaw true neither this one nor the bottom tool bar toggle is.
        if (!ChartDefaults.isShowRaw() && ChartDefaults.isShowSummary()) frame.addActions(display, Action.SHOW_TOOL_BAR2);
        if (ChartDefaults.isShowAlerts2()) frame.addActions(display, Action.SHOW_LEFT_TOOL_BAR);
        if (ChartDefaults.isShowTrades()) frame.addActions(display, Action.SHOW_RIGHT_TOOL_BAR);
        if (!ChartDefaults.isShowRaw() && ChartDefaults.isShowExtras()) frame.addActions(display, Action.SHOW_BOTTOM_TOOL_BAR);
        frame.addActions(display, Action.SHOW_STATUS_BAR);
        // These view toggles go straight into the View menu's own list, not into the Display
        // submenu.
        actionManager.addToList(items, Action.SHOW_COMPONENT_PANEL, Action.SEMI_LOG, Action.SHOW_REPLAY_MODE, Action.SHOW_CURSOR_DATA,
                                       Action.SNAP_WAVE_POINTS, Action.AUTO_ANALYZE, Action.LOCK_SCROLL, Action.LOCK_STUDIES, Action.GROUP_STUDIES);
        if (ServiceHome.isDataAvailable(instrument)) actionManager.addToList(items, Action.SHOW_VOLUME);
        if (Entitlements.hasElliottWave()) actionManager.addToList(items, Action.TB_SEPARATOR, Action.INCREASE_HIDE_BELOW, Action.DECREASE_HIDE_BELOW);
        actionManager.addToList(items, Action.TB_SEPARATOR, Action.RESET_SPACE);
        if (instrument != null && instrument.isExtendedDataSupported()) actionManager.addToList(items, Action.SHOW_EXTENDED_DATA);
        actionManager.addToList(items, Action.CLEAR_DATA);
      } else {
        addMenuItem(items, "CURSOR_DATA_WINDOW", Icon.CURSOR_DATA, e -> { CursorDataDialog.open(); });
        if (manual) addMenuItem(items, "NEWS_VIEWER", Icon.NEWS, e -> { NewsViewerStage.show((News)null); });
      }
      frame.addActions(items, Action.SHOW_TABS);
      // The dock's compact mode, which the console applies on each DOCK change.
      addMenuItem(items, "COMPACT", Icon.COMPACT, e -> {
        ChartDefaults.setCompactMode(!ChartDefaults.isCompactMode());
        // Without this notification the compact flag would change but nothing listening for DOCK
        // changes would hear of it.
        ChartDefaults.notifyListeners(ConfigOption.DOCK);
      });
    });

    studyMenu = new LazyMenu("LBL_STUDY", items -> {
      // Needs both a workspace and a non-null active chart; otherwise the menu stays empty until
      // the active chart listener at the end rebuilds it.
      if (hasActiveChart() && actionManager.activeChartProperty().get() != null)
        ChartActions.addStudyMenuItems(actionManager, items, (MWInstrument) actionManager.searchContextProperty().get(), ((CompositeGraphView) actionManager.activeChartProperty().get()).getBarSize());
    });

    strategyMenu = new LazyMenu("LBL_STRATEGY", items -> {
      if (hasActiveChart() && actionManager.activeChartProperty().get() != null) {
        var instrument = (MWInstrument) actionManager.searchContextProperty().get();
        var barSize = ((CompositeGraphView) actionManager.activeChartProperty().get()).getBarSize();
        addMenuItem(items, "ADD_STRATEGY", Icon.STUDY, e -> { ChartActions.addStudyToChart(actionManager); } );
        var rs = addSubMenu(items, "LBL_RECENT");
        var recent = ChartDefaults.getRecentStrategies();
        // Recent strategies that are null or no longer supported are skipped rather than shown
        // disabled.
        for (var r : recent) {
          if (r == null || !r.isSupported()) continue;
          addMenuItem(rs, r.getName(), e -> { ChartActions.addStudy(actionManager, r); });
        }
        // Data availability is checked once for the instrument and reused for every group.
        var isData = ServiceHome.isDataAvailable(instrument);
        var groups = StudyFactory.getStrategyMenus();
        for (var group : groups) {
          if (CommonUtils.isEmpty(group)) continue;
          // the instrument group is only offered for linear bar sizes with ratios enabled
          if (CommonUtils.isEqual(group,getString("MENU_INSTRUMENT")) && (!barSize.isLinear() || !Entitlements.hasMultiInstrument())) continue;
          // Copied into a new list so the removals below do not touch the list the factory
          // returned.
          var studies = new ArrayList<StudyInfo>(StudyFactory.getStrategiesByMenu(group));
          // Trim out any unsupported entries
          for (var it2 = new ArrayList<StudyInfo>(studies).iterator(); it2.hasNext(); ) {
            var r = it2.next();
            // Example: with no data for the instrument a study that requires volume is dropped
            // even if it is supported.
            if (!isData && r.isRequiresVolume()) {
              studies.remove(r);
              continue;
            }
            if (!r.isSupported()) studies.remove(r);
          }
          // A group whose studies were all removed gets no submenu at all.
          if (CommonUtils.isEmpty(studies)) continue;
          // Sorted by name with String.compareTo, which is case-sensitive, so "Zeta" sorts before
          // "alpha".
          Collections.sort(studies, (o1, o2) -> o1.getName().compareTo(o2.getName()));
          var menu = addSubMenu(items, group);
          // Each item's lambda captures its own r, so each adds the study it was built for.
          for (var r : studies) addMenuItem(menu, r.getName(), e -> { ChartActions.addStudy(actionManager, r); });
        }
      }
    });

    formatMenu = new LazyMenu("LBL_FORMAT", items -> {
      // Formatting items are added only with a workspace; otherwise the menu stays empty.
      if (hasActiveChart())
        actionManager.addToList(items, Action.BOLD, Action.ITALIC, Action.UNDERLINE,Action.TB_SEPARATOR,
                                        Action.INCREASE_FONT, Action.DECREASE_FONT, Action.TB_SEPARATOR,
                                        Action.TXT_LEFT_JUSTIFY, Action.TXT_HCENTER, Action.TXT_RIGHT_JUSTIFY,
                                        Action.TB_SEPARATOR, Action.MOVE_FRONT, Action.MOVE_BACK);
    });

    configureMenu = new LazyMenu("LBL_CONFIGURE", items -> {
      addMenuItem(items, "WORKSPACES", Icon.MANAGE, e -> { new ManageWorkspacesDialog2().show(); });
      addMenuItem(items, "INSTRUMENTS", Icon.MANAGE_INSTRUMENTS, e -> { new InstrumentManagerDialog2().show(); });
      addMenuItem(items, "ACTIVE_TICKERS", Icon.TICKER, e -> { new TradeDialogs().show(); });
      if (Entitlements.hasRepository()) addMenuItem(items, "REPOSITORY_SETTINGS", Icon.DATABASE, e -> { new RepositoryPane().show(); });
      // Preferences is invoked through the chart action registry, not opened as a dialog here.
      addMenuItem(items, "PREFERENCES", Icon.PREFERENCES, e -> { ChartActions.getActionRegistry().invoke2(Action.PREFERENCES); });
      addMenuItem(items, "SAVE_CONFIGURATION", Icon.SAVE, e -> { ComponentFactory.save(); });
      if (Entitlements.hasTrade()) {
        addMenuItem(items, "EDIT_GENERAL_ORDER_PRESETS", e -> new PresetsDialog().show());
        addMenuItem(items, "EDIT_COMMISSIONS", e -> new TradingDialogFx().show());
      }
      addMenuItem(items, "CLEAR_ALL_DATA", Icon.REFRESH_DATA, e -> {
        frame.showConfirm("TITLE_CLEAR_ALL_DATA", "MSG_CLEAR_ALL_DATA",
            confirmed -> {
              Context.submitTask(() -> {
                // The wait cursor covers the delete and the cache clear; the finally restores it
                // even when execute throws, in which case the reload below does not run.
                frame.showWaitCursor();
                try {
                  var c = CommandRegistry.create("DELETE_ALL_MARKET_DATA");
                  c.setParameter(ParamKeys.INSTRUMENT, null);
                  c.execute();
                  ServiceHome.clearCache(null);
                } finally {
                  frame.showDefaultCursor();
                }
                // reload every graph in every open chart window
                for (var stage : UiUtil.getStages())
                  if (stage instanceof ChartWindow2)
                    for (var window : ((ChartWindow2)stage).getWindowItems())
                      for (var graph : window.getGraphs())
                        graph.reloadAll((DataLoadListener)null);
              });
            });
      });
      addMenuItem(items, "UPDATE_LICENSE", Icon.LICENSE, e -> { new UpdateLicenseFxDialog().show(); });
      addMenuItem(items, "CHOOSE_LANGUAGE", Icon.LANGUAGE, e -> { new LanguageFxDialog().show(); });
      // Layouts edits the dock pane's currently active page.
      addMenuItem(items, "LAYOUTS", Icon.LAYOUT, e -> { frame.getDockPane().onEdit(frame.getDockPane().getActivePage()); });
    });

    windowMenu = new LazyMenu("LBL_WINDOW", items -> {
      // Minimize and Zoom are offered only on Windows; Zoom's flag is the maximized state at build
      // time and choosing it toggles that state.
      if (CommonUtils.isWindows()) {
        addMenuItem(items, "MINIMIZE", e -> frame.setIconified(true));
        addCheckMenuItem(items, "ZOOM", frame.isMaximized(), e -> frame.setMaximized(!frame.isMaximized()));
      }
      addMenuItem(items, "BRING_ALL_TO_FRONT", e -> {
        // Only OverlayStage windows are raised; other stages keep their order.
        for (var window : UiUtil.getStages())
          if (window instanceof OverlayStage) window.toFront();
      });
      frame.addActions(items, Action.TILE_WINDOWS);
      frame.addActions(items, Action.CASCADE_WINDOWS);
      frame.addActions(items, Action.RESTORE_WINDOWS);
      frame.addActions(items, Action.SET_ALWAYS_ON_TOP);
      frame.addWindowSizeItems(items);
      addWindowItems(items);
      // One item per stage open when the menu is built, labelled with the stage's title; choosing
      // it brings that stage to the front.
      for (var window : UiUtil.getStages())
        addMenuItem(items, window.getTitle(), e -> window.toFront());
    });

    helpMenu = new LazyMenu("LBL_HELP", items -> {
      addMenuItem(items, "HELP_USERS_GUIDE", e -> { UiUtil.openLink("http://www.vendor.example/guides/Users_Guide.pdf"); });
      addMenuItem(items, "HELP_TUTORIALS", e -> { UiUtil.openLink("http://www.vendor.example/support/video_tutorials.htm"); });
      addMenuItem(items, "HELP_FAQ", e -> { UiUtil.openLink("http://www.vendor.example/support/faq.htm"); });
      addMenuItem(items, "HELP_HOW_TO", e -> { UiUtil.openLink("http://www.vendor.example/support/how_to/how_to.htm"); });
      addMenuItem(items, "HELP_SDK", e -> { UiUtil.openLink("http://www.vendor.example/support/sdk.htm"); });
      // Opens the "output" folder under the config directory, made first if missing (as the splash does).
      addMenuItem(items, "OPEN_LOG_FILES", e -> { CommonUtils.openFolder(new File(ChartDefaults.getConfigDir(), "output")); });
      // The updates link is read again when the item is chosen, not reused from the check.
      if (!CommonUtils.isEmpty(SettingsManager.getUpdates()))  addMenuItem(items, "LBL_PURCHASE_UPDATES", e -> UiUtil.openLink(SettingsManager.getUpdates()));
      // About is added only when the system is not Windows.
      if (!CommonUtils.isWindows()) addMenuItem(items, "HELP_ABOUT", e -> { new AboutDialog2().show(); });
    });

    // Installs the initial menu set before the listeners are attached, so the bar is filled from
    // the start.
    updateMenus();
    // rebuild the menu bar when a workspace appears or goes away
    actionManager.workspaceProperty().addListener((observable, oldValue, newValue) -> {
      // Only a change between having no workspace and having one alters the menu set; switching
      // from one workspace to another would pick the same nine menus, so it is ignored.
      if (oldValue == null && newValue != null) updateMenus();
      else if (oldValue != null && newValue == null) updateMenus();
    });
    // The Study, Strategy and Format menus are built empty before the console has a chart, and an
    // empty menu never shows, so never rebuilds: they are filled once a chart is active.
    actionManager.activeChartProperty().addListener((observable, oldValue, newValue) -> {
      // Every menu in the bar is a LazyMenu, so the cast holds; only menus with no items are
      // rebuilt, and a chart becoming null triggers nothing.
      if (newValue != null) for (var menu : getMenus()) if (menu.getItems().isEmpty()) ((LazyMenu) menu).rebuild();
    });
  }

  /**
   * With a workspace all nine menus are shown in order; without one, Edit, Study, Strategy and
   * Format are left out and five remain.
   */
  private void updateMenus() {
    if (hasActiveChart()) {
      getMenus().setAll(fileMenu, editMenu, viewMenu, studyMenu, strategyMenu, formatMenu, configureMenu, windowMenu, helpMenu);
    } else {
      getMenus().setAll(fileMenu, viewMenu, configureMenu, windowMenu, helpMenu);
    }
  }

  /**
   * True exactly when the workspace property holds a value; the active chart itself is not
   * checked, so Study and Strategy test activeChartProperty separately.
   */
  private boolean hasActiveChart() {
     if (actionManager.workspaceProperty().get() != null) return true;
     return false;
   }

  /** Docks the item in the active station of the console's page, as the stations' new tabs do. */
  private void dock(DockItem item) {
    // Falls back to the page's first station when none is active, so the page must hold at least
    // one station or get(0) throws.
    var page = frame.getDockPane().getActivePage();
    var station = page.getActiveStation();
    if (station == null) station = page.getStations().get(0);
    station.addDockable(item);
    // Selecting the new item after adding it brings its tab to the front.
    station.setSelectedDockable(item);
  }

  /** The frame's own window toggle (the ticker tape), as its title-bar menu offers it. */
  private void addWindowItems(java.util.List items) {
    // Adds just the ticker tape toggle; the Window menu calls it after the window size items and
    // before listing the open stages.
    frame.addActions(items, Action.SHOW_TICKER_TAPE);
  }
}
