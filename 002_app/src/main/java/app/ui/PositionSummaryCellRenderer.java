/*
 * Styles position-summary cells and calls updateState for the profit and closing-price columns
 * named by the column's first name.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.PositionSummary;

import javax.swing.JTable;

import app.columns.ColumnConfig;
import app.license.SettingsManager;

public final class PositionSummaryCellRenderer extends PriceCellRenderer2 {
	
	@Override
	protected final void configureCell(JTable table, int row, int col, Object account, Object value, Object value2, ColumnConfig c) {
		applyTableStyle(table, row, col, SettingsManager.getTableStyle());
        PositionSummary p = (PositionSummary)account;
        // Reset per cell, so skipped cases and unmatched columns stay at 0.
        state = 0;
        switch (c.names[0]) {
    		// Sell-side columns update only when sell quantity is negative, and buy-side columns
    		// only when buy quantity is positive; for example, a buy quantity of 0 leaves buyPnl
    		// and closeSellPrice at state 0.
    		case "sellPnl": if (p.getSellQuantity()<0) updateState(p.getSellPnl()); return;
        	case "buyPnl": if (p.getBuyQuantity()>0) updateState(p.getBuyPnl());return;
        	case "pnl": updateState(p.getPnl());return;
        	case "netLimitOrderPL": updateState(p.getNetLimitOrderPL()); return;
        	case "netStopOrderPL": updateState(p.getNetStopOrderPL()); return;
        	case "closeBuyPrice": if (p.getSellQuantity()<0) updateState(p.getCloseBuyPrice(), CommonUtils.toDouble(value)); return;
        	case "closeSellPrice": if (p.getBuyQuantity()>0) updateState(p.getCloseSellPrice(), CommonUtils.toDouble(value)); return;
        }
	}
}
