/*
 * Defines trade-list columns as ColumnConfig constants, plus one ALL array that lists every
 * constant except POSITION, in declaration order. The constants are built once, when the interface
 * is first initialized, and ALL holds references to them.
 */
package app.columns;

import app.format.StatsCellFactory;
import app.ui.PnlColorRenderer;

public interface TradeColumns {
	ColumnConfig TRADE_NO = new ColumnConfig("tradeNumber", 60, 4, Integer.class); //$NON-NLS-1$
	ColumnConfig SYMBOL = new ColumnConfig("symbol", 70, 2); //$NON-NLS-1$
	ColumnConfig TYPE = new ColumnConfig("type", 60, 0); //$NON-NLS-1$
	ColumnConfig QUANTITY = new ColumnConfig("quantity", 70, 4, Integer.class); //$NON-NLS-1$
	ColumnConfig ENTRY_PRICE = new ColumnConfig("entryPrice", 80, 4, Double.class); //$NON-NLS-1$
	ColumnConfig EXIT_PRICE = new ColumnConfig("exitPrice", 80, 4, Double.class); //$NON-NLS-1$
	ColumnConfig ENTRY_TIME = new ColumnConfig("entryTime", 80, 4, Long.class); //$NON-NLS-1$
	ColumnConfig EXIT_TIME = new ColumnConfig("exitTime", 80, 4, Long.class); //$NON-NLS-1$
	/**
	 * PNL, PIPS and CUMULATIVE_PNL are the only columns here given a renderer and factory, each
	 * with its own PnlColorRenderer and StatsCellFactory. ExecutionColumns.PNL uses the same pnl
	 * key with a different renderer and factory. CUMULATIVE_COM, MAE, MFE and ETD use the plain
	 * Double overload.
	 */
	ColumnConfig PNL = new ColumnConfig("pnl", 80, 4, new PnlColorRenderer(), new StatsCellFactory(), Double.class); //$NON-NLS-1$
	ColumnConfig PIPS = new ColumnConfig("pips", 80, 4, new PnlColorRenderer(), new StatsCellFactory(), Double.class); //$NON-NLS-1$
	ColumnConfig COMMISSION = new ColumnConfig("commission", 80, 4, Double.class); //$NON-NLS-1$
	ColumnConfig POSITION = new ColumnConfig("position", 80, 4, Integer.class); //$NON-NLS-1$
	ColumnConfig CUMULATIVE_PNL = new ColumnConfig("cumulativePnl", 80, 4, new PnlColorRenderer(), new StatsCellFactory(), Double.class); //$NON-NLS-1$
	ColumnConfig CUMULATIVE_COM = new ColumnConfig("cumulativeCommission", 80, 4, Double.class); //$NON-NLS-1$
	ColumnConfig MAE = new ColumnConfig("MAEPnl", 80, 4, Double.class); //$NON-NLS-1$
	ColumnConfig MFE = new ColumnConfig("MFEPnl", 80, 4, Double.class); //$NON-NLS-1$
	ColumnConfig ETD = new ColumnConfig("ETDPnl", 80, 4, Double.class); //$NON-NLS-1$
	ColumnConfig BARS = new ColumnConfig("bars", 80, 4, Integer.class); //$NON-NLS-1$

	ColumnConfig[] ALL = new ColumnConfig[] {
		TRADE_NO,
		SYMBOL,
		TYPE,
		QUANTITY,
		ENTRY_PRICE,
		EXIT_PRICE,
		ENTRY_TIME,
		EXIT_TIME,
		PNL,
		PIPS,
		COMMISSION,
		CUMULATIVE_PNL,
		CUMULATIVE_COM,
		MAE,
		MFE,
		ETD,
		BARS
	};


}
