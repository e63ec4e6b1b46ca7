/*
 * Opens an order dialog on a double click in the summary table. It acts only when the user has
 * trade rights and the clicked row maps to a position summary of a net-orders account.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ColumnConfig;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

//double click opens an order dialog for the position
final class PositionDoubleClickHandler extends MouseAdapter {
	/**
	 * These fields are package-private so OrderDialogOpener can read the panel's context and the
	 * limit setting.
	 */
	final OrderConsolePanel panel;
	final boolean limitOrder;

	PositionDoubleClickHandler(OrderConsolePanel panel, boolean limit) {
		this.panel = panel;
		this.limitOrder = limit;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
		if (!Entitlements.hasTrade()) return;

		// Any click count above one counts, so a triple click also opens the dialog.
		if (e.getClickCount() > 1) {
			int row = panel.summaryTable.rowAtPoint(e.getPoint());
			if (row < 0) return;
			int col = panel.summaryTable.columnAtPoint(e.getPoint());
			// View indices are converted to model indices so sorting or moved columns still give
			// the right row object and column config.
			ColumnConfig col2 = panel.summaryModel.getColumnConfig(panel.summaryTable.convertColumnIndexToModel(col));
			int modelRow = panel.summaryTable.convertRowIndexToModel(row);
			PositionSummary ps = (PositionSummary) panel.summaryModel.getRowObject(modelRow);
			if (ps == null) return;
			if (!ServiceHome.isNetOrdersAccount(ps.getAccount())) return;
			SwingUtilities.invokeLater(new OrderDialogOpener(this, col2, ps));	//queue on EDT
		}
	}
}
