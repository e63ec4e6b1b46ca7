package com.melsanex.platform.ui.watchlist;

import app.ui.AppMenuBar;

import com.melsanex.platform.common.Messages;

import app.action.ChartActions;

import javax.swing.JMenu;

public final class QuoteSheetMenuBar extends AppMenuBar
{
  public QuoteSheetMenuBar(QuoteSheetFrame paramQuoteSheetFrame)
  {
    super(paramQuoteSheetFrame);
  }

  /**
   * Calls removeAll first, so calling this again rebuilds the menus instead of appending
   * duplicates. File holds edit sheet, edit mode and exit. View holds tile and always on top,
   * followed by the window and help menus from the base class. The menus are set not focusable.
   */
  @Override
  protected final void initMenus()
  {
    removeAll();
    QuoteSheetMenuBar localQuoteSheetMenuBar = this;
    JMenu localJMenu;
    localQuoteSheetMenuBar.add(localJMenu = localQuoteSheetMenuBar.createMenu(Messages.getString("LBL_FILE")));
    localJMenu.setFocusable(false);
    localQuoteSheetMenuBar.addItem(localJMenu, ChartActions.EDIT_QUOTE_SHEET);
    localQuoteSheetMenuBar.addItem(localJMenu, ChartActions.SET_EDIT_MODE);
    localJMenu.addSeparator();
    localQuoteSheetMenuBar.addItem(localJMenu, ChartActions.EXIT);
    localQuoteSheetMenuBar.add(localJMenu = localQuoteSheetMenuBar.createMenu(Messages.getString("LBL_VIEW")));
    localJMenu.setFocusable(false);
    localQuoteSheetMenuBar.addItem(localJMenu, ChartActions.TILE_WINDOWS);
    localQuoteSheetMenuBar.addItem(localJMenu, ChartActions.SET_ALWAYS_ON_TOP);
    localQuoteSheetMenuBar.buildWindowMenu();
    localQuoteSheetMenuBar.populateWindowMenu();
    add(this.windowMenu);
    localQuoteSheetMenuBar.buildHelpMenu();
    add(this.helpMenu);
  }
}
