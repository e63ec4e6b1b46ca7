/*
 * Runs on the event thread to open a close-position dialog for one position summary. The order
 * type comes from the handler's limit setting and the clicked column.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.PositionSummary;

import app.columns.ColumnConfig;
import app.dom.ClosePositionDialog3;

final class OrderDialogOpener implements Runnable {
	private PositionDoubleClickHandler parent;
	private ColumnConfig column;
	private PositionSummary summary;

	OrderDialogOpener(PositionDoubleClickHandler parent, ColumnConfig column, PositionSummary summary) {
		this.parent = parent;
		this.column = column;
		this.summary = summary;
	}

	@Override
	public final void run() {
		try {
			// Later checks override earlier ones: market by default, limit if the handler asks for
			// it, then the column decides. For example, limitOrder true on netStopOrderPL yields
			// STP.
			OrderType ot = OrderType.MKT;
			if (parent.limitOrder) ot = OrderType.LMT;
			if (column.matchesName("netStopTrailPrice")) ot = OrderType.STP;
			if (column.matchesName("netStopOrderPL")) ot = OrderType.STP;
			if (column.matchesName("netLimitPrice")) ot = OrderType.LMT;
			if (column.matchesName("netLimitOrderPL")) ot = OrderType.LMT;
			ClosePositionDialog3 dialog = new ClosePositionDialog3(parent.panel.context, summary, ot);
			dialog.setVisible(true);
		}
		catch (MWException e) {
			// If the dialog cannot be built, the trace is printed and no dialog appears.
			e.printStackTrace();
		}
	}
}
