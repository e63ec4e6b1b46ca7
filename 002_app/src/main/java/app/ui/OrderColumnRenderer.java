/*
 * Styles order-table cells through PriceCellRenderer2, drawing the contrast table style as dark.
 * It then sets the up/down state from the order: buy or sell for the action column, and the sign
 * handling of updateState for the limit and stop P&L columns.
 */
package app.ui;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWOrder;

import app.columns.ColumnConfig;
import app.license.SettingsManager;

import javax.swing.JTable;

public final class OrderColumnRenderer extends PriceCellRenderer2
{
	@Override
	protected final void configureCell(JTable table, int row, int col, Object value, Object data, Object result, ColumnConfig colConfig)
	{
		Enums.TableStyle s = SettingsManager.getTableStyle();
	    if(s == Enums.TableStyle.CONTRAST)
	    	s = Enums.TableStyle.DARK;
        
		applyTableStyle(table, row, col, s);
		// The value must be an MWOrder; any other type throws a ClassCastException here.
		MWOrder o = (MWOrder)value;
		// Only the first configured name is switched on; any other column leaves state unchanged
		// here.
		switch(colConfig.names[0])
		{
			case "action":
				if(o.isBuy())
					state = STATE_UP;
				else
					state = STATE_DOWN;
				break;
			case "limitOrderPL":
				updateState(o.getLimitOrderPL());
				break;
			case "stopOrderPL":
				updateState(o.getStopOrderPL());
				break;
		}
	}
}
