/*
 * Configures each cell of a position table by applying the configured table style and then passing
 * the matching Position value to the inherited updateState, for the price and profit columns
 * chosen by the column's first name.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Position;

import javax.swing.JTable;

import app.columns.ColumnConfig;
import app.license.SettingsManager;

public final class PositionCellRenderer extends PriceCellRenderer2 {

	@Override
	protected final void configureCell(JTable table, int row, int col, Object account, Object value, Object value2, ColumnConfig c) {
		applyTableStyle(table, row, col, SettingsManager.getTableStyle());
        Position p = (Position)account;
        // Reset on every cell, so a column that matches no case keeps 0 rather than the value left
        // by the previously rendered cell.
        state = 0;
        switch (c.names[0]) {
        	case "lastPrice": updateState(p.getLastPrice(), CommonUtils.toDouble(value)); return;
    		case "bidPrice": updateState(p.getBidPrice(), CommonUtils.toDouble(value)); return;
    		case "askPrice": updateState(p.getAskPrice(), CommonUtils.toDouble(value)); return;
    		case "pnl": updateState(p.getPnl()); return;
    		case "netPnl": updateState(p.getNetPnl());return;
    		case "change": updateState(p.getChange()); return;
    		case "stopOrderPL": updateState(p.getStopOrderPL()); return;
    		case "limitOrderPL": updateState(p.getLimitOrderPL()); return;
    		case "unrealizedPnL": updateState(p.getUnrealizedPnL()); return;
    		case "rawUnrealizedPnL": updateState(p.getRawUnrealizedPnL());return;
        }
	}

}
