/*
 * Mouse release handler for a group's ticker table. A release away from any ticker does nothing. A
 * left double-click opens the ticker's instrument. A popup trigger makes sure the clicked row is
 * selected, then shows the ticker popup.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Ticker;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableClickListener extends MouseAdapter {

  private WatchListGroup group;

  TableClickListener(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    Ticker t = WatchListGroup.getTickerAt(group, e.getPoint());
		if (t == null) {
			return;
		}
		// The double-click test comes before the popup test, so a left double-click always takes
		// the open path.
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			try {
				// With a link available, the instrument opens through that link. Otherwise it
				// opens in the group's window with a null third argument. Any exception is printed
				// and the click is dropped.
				if (group.linkProvider.getLink() != null) {
					ComponentFactory.openInstrument(group.linkProvider.getLink(), t.getInstrument(), ComponentFactory.getWindow(group.getParentComponent()));
				}
				else {
					ComponentFactory.openInstrument(ComponentFactory.getWindow(group.getParentComponent()), t.getInstrument(), null);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else if (ComponentFactory.isPopupTrigger(e)) {
			Point p = e.getPoint();
      int row = group.table.rowAtPoint(p);
      if (row == -1) {
				return;
			}
			// A right click inside the current selection keeps the whole selection for the popup.
			// A click outside it selects only the clicked row.
			if (!CommonUtils.contains(row, group.table.getSelectedRows())) {
        group.table.setRowSelectionInterval(row, row);
			}
      WatchListGroup.showTickerPopup(group, e);
		}
  }
}
