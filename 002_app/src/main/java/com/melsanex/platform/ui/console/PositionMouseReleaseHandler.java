/*
 * Shows the position summary popup when a mouse release over the summary table is a popup trigger
 * and the row under the pointer holds a PositionSummary.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.PositionSummary;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PositionMouseReleaseHandler extends MouseAdapter {
	private OrderConsolePanel panel;

	PositionMouseReleaseHandler(OrderConsolePanel panel) { this.panel = panel; }

	@Override
	public final void mouseReleased(final MouseEvent e) {
		int col = panel.summaryTable.columnAtPoint(e.getPoint());
		int row = panel.summaryTable.rowAtPoint(e.getPoint());
		int count = panel.summaryTable.getRowCount();
		// Points outside the table give -1 and end here, as do indices beyond the current row or
		// column count.
		if (row >= count || row < 0 || col >= panel.summaryTable.getColumnCount() || col < 0) return;

		int modelRow = panel.summaryTable.convertRowIndexToModel(row);
		Object obj = panel.summaryModel.getRowObject(modelRow);

		if(ComponentFactory.isPopupTrigger(e)) {
			// Rows whose object is not a PositionSummary get no popup.
			if (obj instanceof PositionSummary) {
				panel.showSummaryPopup((PositionSummary)obj, e);
			}
		}
	}
}
