/*
 * Action tied to a ConsoleTabbedStation that builds a DockableTradeHistory around a
 * TradeHistoryPanel for that station's console, adds it as a tab and selects it.
 */
package com.melsanex.platform.ui.console.dock;

import actions.ActionDescriptor;
import actions.BaseAction;

import com.melsanex.common.ui.dock.DockMouseTool;
import com.melsanex.platform.ui.console.TradeHistoryPanel;

final class AccountPanelDropAction extends BaseAction {

  /**
   * The station supplies both the console for the new panel and the tab container it joins.
   */
  private ConsoleTabbedStation console;
  
  AccountPanelDropAction(ConsoleTabbedStation console, Object key, ActionDescriptor descriptor) {
    super(key, descriptor);
    this.console = console;
  }

  // Opens a new trade history tab in the console and activates it
  @Override
  public void reset() {
    DockableTradeHistory cmp = new DockableTradeHistory(new TradeHistoryPanel(console.console));
    console.addTab(cmp);
    console.selectTab(cmp);
    ((DockMouseTool)console.getMouseTool()).activateDockable(cmp);
  }
}
