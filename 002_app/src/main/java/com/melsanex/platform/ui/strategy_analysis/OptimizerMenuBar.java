/*
 * Builds the optimizer window's menu bar from shared chart action keys, in File, Options, Window,
 * Help order. The Window and Help menus come from the base class's builders. The frame also calls
 * populateWindowMenu again whenever its title changes.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import app.action.ChartActions;
import app.ui.AppMenuBar;

import javax.swing.JMenu;

public final class OptimizerMenuBar extends AppMenuBar
{
  public OptimizerMenuBar(StrategyOptimizerFrame frame) 
  {
    super(frame);
  }

  /**
   * @see app.ui.AppMenuBar#initMenus()
   */
  @Override
  protected void initMenus()
  {
    // Clears any existing menus first, so a repeated call rebuilds the bar rather than appending
    // duplicates.
    removeAll();

    // File menu
    JMenu fileMenu = createMenu(Messages.getString("LBL_FILE"));
    add(fileMenu);
    fileMenu.setFocusable(false);
    addItem(fileMenu, ChartActions.NEW_ANALYSIS);
    addItem(fileMenu, ChartActions.OPEN_ANALYSIS);
    addItem(fileMenu, ChartActions.SAVE);
    addItem(fileMenu, ChartActions.SAVE_AS);
    addItem(fileMenu, ChartActions.DELETE_ANALYSIS);
    fileMenu.addSeparator();
    addItem(fileMenu, ChartActions.CLOSE_FRAME);
    
    // Options menu
    JMenu optionsMenu = createMenu(Messages.getString("LBL_OPTIONS"));
    add(optionsMenu);
    optionsMenu.setFocusable(false);
    // On macOS the frame installs this bar as the native menu bar, and updateLayout ignores
    // menuBarVisible there, so the toggle would have no effect.
    if (!CommonUtils.isMac())
      addItem(optionsMenu, ChartActions.SHOW_MENU_BAR);
    
    addItem(optionsMenu, ChartActions.SHOW_TOOL_BAR);
    addItem(optionsMenu, ChartActions.SHOW_STATUS_BAR);
    
    buildWindowMenu();
    populateWindowMenu();
    add(windowMenu);
    
    buildHelpMenu();
    add(helpMenu);
  }
}
