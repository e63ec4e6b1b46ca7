/*
 * Defines tick-level columns, each built with a display label fetched through Messages.getString
 * and with its own ValueCellFactory, along with preset arrays that combine them. Each label is
 * looked up once, when the interface is first initialized, and the stored string is what the
 * constant keeps afterwards.
 */
package app.columns;

import app.format.ValueCellFactory;
import com.melsanex.platform.common.Messages;

public interface TickColumns {
	/**
	 * These columns use the overload whose second argument is a label. The second literal on each
	 * line is the message key, which is why a NON-NLS-2 marker follows.
	 */
	ColumnConfig TIME = new ColumnConfig("time", Messages.getString("LBL_TIME"), 120, 4, new ValueCellFactory(), Long.class); //$NON-NLS-1$ //$NON-NLS-2$
	ColumnConfig PRICE = new ColumnConfig("price", Messages.getString("LBL_PRICE"), 60, 4, new ValueCellFactory(), Float.class); //$NON-NLS-1$ //$NON-NLS-2$
	ColumnConfig VOLUME = new ColumnConfig("volume", Messages.getString("LBL_VOLUME"), 60, 4, new ValueCellFactory(), Integer.class); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * The askPrice, askSize, bidPrice and bidSize keys match those in QuoteColumns, but the prices
	 * here are declared Float rather than Double, and every constant is a separate object.
	 */
	ColumnConfig ASK_PRICE = new ColumnConfig("askPrice", Messages.getString("LBL_ASK"), 60, 4, new ValueCellFactory(), Float.class); //$NON-NLS-1$ //$NON-NLS-2$
	ColumnConfig ASK_SIZE = new ColumnConfig("askSize", Messages.getString("LBL_ASK_SIZE"), 60, 4, new ValueCellFactory(), Integer.class); //$NON-NLS-1$ //$NON-NLS-2$
	ColumnConfig BID_PRICE = new ColumnConfig("bidPrice", Messages.getString("LBL_BID"), 60, 4, new ValueCellFactory(), Float.class); //$NON-NLS-1$ //$NON-NLS-2$
	ColumnConfig BID_SIZE = new ColumnConfig("bidSize", Messages.getString("LBL_BID_SIZE"), 60, 4, new ValueCellFactory(), Integer.class); //$NON-NLS-1$ //$NON-NLS-2$
	ColumnConfig EXCHANGE = new ColumnConfig("exchange", Messages.getString("LBL_EXCHANGE"), 80, 2, new ValueCellFactory(), String.class); //$NON-NLS-1$ //$NON-NLS-2$

	ColumnConfig[] PRICE_COLS = new ColumnConfig[] {TIME, PRICE, VOLUME };
	/**
	 * SOLNOFEN_COLS and GOOGLE_COLS hold the same columns but are separate arrays, as are OEC_ALL and
	 * FENLABEX_ALL.
	 */
	ColumnConfig[] SOLNOFEN_COLS = new ColumnConfig[] {TIME, PRICE };
	ColumnConfig[] GOOGLE_COLS = new ColumnConfig[] {TIME, PRICE };
	ColumnConfig[] MB_ALL = new ColumnConfig[] {TIME, PRICE, VOLUME, EXCHANGE };
	ColumnConfig[] FOREX_COLS = new ColumnConfig[] {TIME, BID_PRICE, ASK_PRICE };
	ColumnConfig[] FOREX_ALL_COLS = new ColumnConfig[] {TIME, PRICE, BID_PRICE, ASK_PRICE };
	ColumnConfig[] BID_ASK = new ColumnConfig[] {TIME, BID_PRICE, BID_SIZE, ASK_PRICE, ASK_SIZE };
	ColumnConfig[] OEC_ALL = new ColumnConfig[] {TIME, PRICE, VOLUME, BID_PRICE, ASK_PRICE };
	ColumnConfig[] FENLABEX_ALL = new ColumnConfig[] {TIME, PRICE, VOLUME, BID_PRICE, ASK_PRICE };
	ColumnConfig[] ALL = new ColumnConfig[] {TIME, PRICE, VOLUME, BID_PRICE, BID_SIZE, ASK_PRICE, ASK_SIZE };
}
