/*
 * Colors P&L cells up when the value is at least 0.01 and down at or below -0.01; values in
 * between leave the state unchanged here.
 */
package app.ui;

import app.columns.ColumnConfig;
import app.license.SettingsManager;

import javax.swing.JTable;

public final class PnlColorRenderer extends PriceCellRenderer2
{
	@Override
	protected final void configureCell(JTable table, int row, int col, Object inId, Object data, Object value, ColumnConfig colConfig)
	{
		applyTableStyle(table, row, col, SettingsManager.getTableStyle());
		double v = com.melsanex.common.CommonUtils.toDouble(value);
		if(v >= .01)
			state = STATE_UP;
		else if(v <= -.01)
			state = STATE_DOWN;
	}

}
