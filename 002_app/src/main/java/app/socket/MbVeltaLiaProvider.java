/*
 * Instrument entry panel with a fixed title key and fixed result columns. createResultColumns
 * ignores the instrument type and builds a new config with the same five columns and the same sort
 * as MbVeltaLiaPanel's search model.
 */
package app.socket;

import veltalia.InstrumentEntryPanel;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.AbstractService;

public final class MbVeltaLiaProvider extends InstrumentEntryPanel {
	public MbVeltaLiaProvider(AbstractService s) {
		super(s);
	}

	@Override
	protected final String getTitleKey() {
		// Same message key as MbVeltaLiaPanel's search message.
		return "MSG_SEARCH_MB_INSTRUMENTS";
	}

	@Override
	protected final TableConfig createResultColumns(InstrumentType type) {
		TableConfig config = new TableConfig();
		config.addColumn(InstrumentColumns.UNDERLYING);
		config.addColumn(InstrumentColumns.SYMBOL);
		config.addColumn(InstrumentColumns.CURRENCY);
		config.addColumn(InstrumentColumns.EXCHANGE);
		config.addColumn(InstrumentColumns.DESCRIPTION);
		config.setSortColumn(0);
		return config;
	}
}
