/*
 * Menu bar for a quote sheet frame with File, View, Window and Help menus built from shared
 * ChartActions entries.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui.AppMenuBar;

import com.melsanex.platform.common.Messages;

import app.action.ChartActions;

import javax.swing.JMenu;

public final class QuoteSheetMenuBar extends AppMenuBar
{
  public QuoteSheetMenuBar(QuoteSheetFrame frame)
  {
    super(frame);
  }

  @Override
  protected final void initMenus()
  {
    // Clearing first means a repeated initMenus call rebuilds the menus rather than adding
    // duplicates; the window and help menus come from the base class builders.
    removeAll();
    JMenu menu;
    add(menu = createMenu(Messages.getString("LBL_FILE")));
    menu.setFocusable(false);
    addItem(menu, ChartActions.EDIT_QUOTE_SHEET);
    addItem(menu, ChartActions.SET_EDIT_MODE);
    menu.addSeparator();
    addItem(menu, ChartActions.EXIT);
    add(menu = createMenu(Messages.getString("LBL_VIEW")));
    menu.setFocusable(false);
    addItem(menu, ChartActions.TILE_WINDOWS);
    addItem(menu, ChartActions.SET_ALWAYS_ON_TOP);
    buildWindowMenu();
    populateWindowMenu();
    add(this.windowMenu);
    buildHelpMenu();
    add(this.helpMenu);
  }
}
