/*
 * Styles a ticker table cell and sets its up or down state from the ticker field named by the
 * column's first name. The table style from settings is applied first, then the switch picks the
 * field and its threshold.
 */
package app.ui;

import app.columns.ColumnConfig;
import app.license.SettingsManager;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.databean.Ticker;

import javax.swing.JTable;

public final class TickerCellRenderer extends PriceCellRenderer2
{

	public TickerCellRenderer()
	{
	}

	protected final void configureCell(JTable table, int row, int col, Object bean, Object format, Object value, ColumnConfig columnConfig)
	{
		Ticker ticker = (Ticker)bean;
		TableStyle tableStyle = SettingsManager.getTableStyle();
		// The contrast style is drawn with the dark style in this cell.
		if(tableStyle == TableStyle.CONTRAST)
			tableStyle = TableStyle.DARK;
		applyTableStyle(table, row, col, tableStyle);
		// Columns not listed here keep the style and leave state as it is.
		switch(columnConfig.names[0])
		{
		case "change":
			// change and invChange hand the raw value to updateState instead of applying a band
			// here.
			updateState(ticker.getChange());
			return;

		case "invChange":
			updateState(ticker.getInvChange());
			return;

		case "changePer":
			// Percentage fields use a dead band of 1E-5: a value of 0.000004 matches neither
			// branch, so state is not set here.
			if(ticker.getChangePer() >= 1E-005D)
				state = STATE_UP;
			else
			if(ticker.getChangePer() <= -1E-005D)
				state = STATE_DOWN;
			break;

		case "invChangePer":
			if(ticker.getInvChangePer() >= 1E-005D)
				state = STATE_UP;
			else
			if(ticker.getInvChangePer() <= -1E-005D)
				state = STATE_DOWN;
			break;

		case "percentOffOpen":
			if(ticker.getPercentOffOpen() >= 1E-005D)
				state = STATE_UP;
			else
			if(ticker.getPercentOffOpen() <= -1E-005D)
				state = STATE_DOWN;
			break;

		case "percentOffHigh":
			if(ticker.getPercentOffHigh() >= 1E-005D)
				state = STATE_UP;
			else
			if(ticker.getPercentOffHigh() <= -1E-005D)
				state = STATE_DOWN;
			break;

		case "percentOffLow":
			if(ticker.getPercentOffLow() >= 1E-005D)
				state = STATE_UP;
			else
			if(ticker.getPercentOffLow() <= -1E-005D)
				state = STATE_DOWN;
			break;

		case "unrealizedPnL":
			// Profit-and-loss fields use a wider band of 0.01, so -0.004 sets no state while -0.01
			// sets STATE_DOWN.
			if(ticker.getUnrealizedPnL() >= 0.01D)
				state = STATE_UP;
			else
			if(ticker.getUnrealizedPnL() <= -0.01D)
				state = STATE_DOWN;
			break;

		case "realizedPnL":
			if(ticker.getRealizedPnL() >= 0.01D)
				state = STATE_UP;
			else
			if(ticker.getRealizedPnL() <= -0.01D)
				state = STATE_DOWN;
			break;

		case "pnl":
			if(ticker.getPnl() >= 0.01D)
				state = STATE_UP;
			else
			if(ticker.getPnl() <= -0.01D)
				state = STATE_DOWN;
			break;

		case "askPrice":
			// Precision is taken from format, not from the ticker.
			updateState(ticker.getAskPrice(), CommonUtils.getPrecision(format));
			return;

		case "bidPrice":
			updateState(ticker.getBidPrice(), CommonUtils.getPrecision(format));
			return;

		case "lastPrice":
			updateState(ticker.getLastPrice(), CommonUtils.getPrecision(format));
			break;

		default:
			break;
		}
	}
}
