/*
 * Market-data table whose rows are Ticker objects. Each property update on a row is cast to Ticker
 * and passed to scheduleUpdate with the ticker id, row, column and property name, so every row
 * must be a Ticker.
 */
package app.columns;

import base.PropertyBean;

import com.melsanex.platform.databean.Ticker;

public final class TickerDomTable extends MarketDataTable {

	public TickerDomTable() {}

	public TickerDomTable(final TableConfig cs) {
		super(cs);
	}

	public TickerDomTable(final ColumnConfig[] cols) {
		super(cols);
	}

	public final void addTicker(final Ticker ticker) {
		addRow(ticker);
	}

	@Override
	protected final void updateRow(final PropertyBean bean, final String name, final int row, final int col) {
		final Ticker ticker = (Ticker) bean;
		scheduleUpdate(ticker.getId(), row, col, name, ticker);
	}

}
