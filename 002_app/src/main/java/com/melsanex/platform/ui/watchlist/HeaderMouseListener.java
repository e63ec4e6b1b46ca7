/*
 * Mouse listener for a group header. A release that counts as a popup trigger opens the group's
 * popup. Any other double-click toggles expansion, then revalidates and repaints the group panel
 * so the change shows at once.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HeaderMouseListener extends MouseAdapter {

  private WatchListGroup group;

  HeaderMouseListener(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    if (ComponentFactory.isPopupTrigger(e)) {
      WatchListGroup.showPopup(group, e);
    } else if (e.getClickCount() == 2) {
      group.setExpanded(!group.isExpanded());
      group.panel.revalidate();
      group.panel.repaint();
    }
  }
}
