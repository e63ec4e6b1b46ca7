/*
 * Copies the tickers edited in the ticker list into the selected group and refreshes the panel's
 * total and listeners; with the placeholder selected nothing is stored.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.UpdateListener;

final class TickerUpdateListener implements UpdateListener {
  
  TickerUpdateListener(GroupsPanel panel) { this.panel = panel; }
  
  @Override
  public final void updated() {
    GroupInfo gi = (GroupInfo)panel.groupInfos.get(panel.groupCombo.getSelectedItem());
    if (gi == null) return;
    gi.setTickers(panel.tickerList.getTickers());
    panel.fireUpdate();
  }
  
  private GroupsPanel panel;
}
