package com.melsanex.platform.ui.console;

import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartMenuBase;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;

import javax.swing.JMenu;

/**
 * Swing menu bar of the docking console. The chart menus (edit, study, strategy, format) follow
 * the console's current chart; the menus are built on load and removed on unload.
 */
final class ConsoleMenuBar extends ChartMenuBase {
  private DockableConsoleFrame console;

  ConsoleMenuBar(DockableConsoleFrame console) {
    super(console, console);
    this.console = console;
  }

  @Override
  protected final AnalysisHost getChartWindow() { return console == null ? null : console.getDataSource(); }

  @Override
  protected final void initMenus() {
    // Clears the menus first, so calling this again does not duplicate them.
    removeAll();
    JMenu fileMenu = createMenu(Messages.getString("LBL_FILE"));
    fileMenu.setFocusable(false);
    add(fileMenu);
    JMenu newMenu = addSubMenu(fileMenu, Messages.getString("LBL_NEW"));
    if (Entitlements.hasPages()) addItem(newMenu, ChartActions.NEW_PAGE);
    addItem(newMenu, ChartActions.NEW_WATCH_LIST);
    addItem(newMenu, ChartActions.NEW_CHART_WINDOW);
    if (Entitlements.hasDom()) addItem(newMenu, ChartActions.NEW_DOM_WINDOW);
    if (Entitlements.hasTimeSales()) addItem(newMenu, ChartActions.NEW_TS_WINDOW);
    if (Entitlements.hasScan()) addItem(newMenu, ChartActions.NEW_SCAN_FRAME);
    if (Entitlements.hasBacktest()) addItem(newMenu, ChartActions.NEW_STRATEGY_OPTIMIZER);
    if (Entitlements.hasCustomInstrument()) addItem(newMenu, ChartActions.NEW_CUSTOM_INSTRUMENT);
    addItem(fileMenu, ChartActions.OPEN_WATCH_LIST);
    addItem(fileMenu, ChartActions.SAVE_ALL);
    if (getChartWindow() != null) {
      fileMenu.addSeparator();
      addItem(fileMenu, ChartActions.NEW_ANALYSIS);
      addItem(fileMenu, ChartActions.OPEN_ANALYSIS);
      addItem(fileMenu, ChartActions.SAVE);
      addItem(fileMenu, ChartActions.SAVE_AS);
      addItem(fileMenu, ChartActions.SAVE_AS_IMAGE);
    }
    fileMenu.addSeparator();
    addItem(fileMenu, ChartActions.BACKUP);
    addItem(fileMenu, ChartActions.RESTORE);
    fileMenu.addSeparator();
    addItem(fileMenu, ChartActions.CONNECT);
    addItem(fileMenu, ChartActions.DISCONNECT);
    fileMenu.addSeparator();
    addItem(fileMenu, ChartActions.EXIT);

    // The chart menus only make sense with a chart in front.
    if (getChartWindow() != null) {
      buildEditMenu();
      add(editMenu);
    }
    viewMenu = createMenu(Messages.getString("LBL_VIEW"));
    viewMenu.setFocusable(false);
    add(viewMenu);
    // On Mac the menu bar is the window's JMenuBar and is always shown, so it cannot be toggled.
    if (!CommonUtils.isMac()) addItem(viewMenu, ChartActions.SHOW_MENU_BAR);
    addItem(viewMenu, ChartActions.SHOW_TOOL_BAR);
    addItem(viewMenu, ChartActions.SHOW_STATUS_BAR);
    addItem(viewMenu, ChartActions.SHOW_TABS);
    addItem(viewMenu, ChartActions.STUDY_LOG);
    if (getChartWindow() != null) {
      ensureStudyMenu();
      add(studyMenu);
      ensureStrategyMenu();
      if (strategyMenu != null) add(strategyMenu);
      ensureFormatMenu();
      add(formatMenu);
    }
    configureMenu = createMenu(Messages.getString("LBL_CONFIGURE"));
    configureMenu.setFocusable(false);
    add(configureMenu);
    addItem(configureMenu, ChartActions.PREFERENCES);
    addItem(configureMenu, ChartActions.MANAGE_INSTRUMENTS);
    addItem(configureMenu, ChartActions.MANAGE_WORKSPACES);
    if (Entitlements.hasTemplates()) addItem(configureMenu, ChartActions.MANAGE_TEMPLATES);

    buildWindowMenu();
    populateWindowMenu();
    add(windowMenu);
    buildHelpMenu();
    add(helpMenu);
    revalidate();
    repaint();
  }

  /** Builds the menus when the console is shown. */
  final void loadMenus() {
    refreshMenus();
    setVisible(true);
  }

  /** Removes the menus when the console's content goes away. */
  final void unloadMenus() {
    removeAll();
    revalidate();
    repaint();
  }

  /** Hides the bar while the console is hidden; loadMenus shows it again. */
  final void hideMenus() {
    setVisible(false);
  }

  /** Rebuilds the menus from scratch. */
  final void resetMenus() {
    clearMenus();
    refreshMenus();
  }

  /** Refreshes the window and recent lists; with rebuild set, all menus are built again. */
  final void refresh(boolean rebuild) {
    if (rebuild) refreshMenus();
    else populateWindowMenu();
    refreshRecentMenus();
  }

  final void dispose() {
    clearMenus();
    removeAll();
    console = null;
  }
}
