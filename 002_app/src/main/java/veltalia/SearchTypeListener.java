/*
 * Applies the same symbol-prefix, type and exchange filter as the other search listeners and
 * replaces the table rows with the matches. VeltaLiaPanel4 registers this listener on
 * exchangeCombo.
 */
package veltalia;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

final class SearchTypeListener implements ItemListener {
	private VeltaLiaPanel4 panel;

	SearchTypeListener(VeltaLiaPanel4 panel) {
		this.panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		Object typeObj = panel.typeCombo.getSelectedItem();
		InstrumentType selectedType = null;
		if (typeObj instanceof InstrumentType)
			selectedType = (InstrumentType) typeObj;
		Object exchangeObj = panel.exchangeCombo.getSelectedItem();
		Exchange selectedExchange = null;
		if (exchangeObj instanceof Exchange)
			selectedExchange = (Exchange) exchangeObj;
		String filter = panel.searchField.getText();
		List filteredList = new ArrayList();
		filter = filter.trim().toUpperCase();
		for (MWInstrument instrument : (List<MWInstrument>) panel.instruments) {
			boolean include = true;
			String symbol = instrument.getSymbol().toUpperCase();
			String altSymbol = CommonUtils.alternateCase(symbol);
			// A blank filter skips the prefix test. Otherwise, "AA" keeps "AAPL" but drops "BA".
			if (!CommonUtils.isBlank(filter)) {
				if (!symbol.startsWith(filter) && !altSymbol.startsWith(filter))
					include = false;
			}
			// Null selections, from any entry that is not a real type or exchange, skip those
			// tests.
			if (selectedType != null) {
				if (instrument.getType() != selectedType)
					include = false;
			}
			if (selectedExchange != null) {
				if (!CommonUtils.areEqual(selectedExchange, instrument.getExchange()))
					include = false;
			}
			if (include)
				filteredList.add(instrument);
		}
		panel.instrumentTableModel.setRows(filteredList);
	}
}
