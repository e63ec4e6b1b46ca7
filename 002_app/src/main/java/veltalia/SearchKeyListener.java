/*
 * Re-filters the results table on key release in the search field, reading the current combo
 * selections and writing the matching subset into the panel's table model.
 */
package veltalia;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/*
 * Filters the panel's instruments by symbol prefix, type and exchange as the
 * user types.
 */
final class SearchKeyListener extends KeyAdapter {
	private VeltaLiaPanel4 panel;

	SearchKeyListener(VeltaLiaPanel4 panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent event) {
		// Only Enter, letters, digits, Backspace and Delete trigger a refresh. Typing "." in
		// "BRK.B", for example, leaves the rows unchanged until the next letter.
		if ((event.getKeyCode() == KeyEvent.VK_ENTER) || Character.isLetterOrDigit(event.getKeyChar()) || (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) || (event.getKeyCode() == KeyEvent.VK_DELETE)) {
			// A selection that is not an InstrumentType or Exchange, such as the leading label,
			// leaves that field null and its test skipped.
			Object typeObj = panel.typeCombo.getSelectedItem();
			InstrumentType selectedType = null;
			if (typeObj instanceof InstrumentType)
				selectedType = (InstrumentType) typeObj;
			Object exchangeObj = panel.exchangeCombo.getSelectedItem();
			Exchange selectedExchange = null;
			if (exchangeObj instanceof Exchange)
				selectedExchange = (Exchange) exchangeObj;
			String filter = panel.searchField.getText();
			List filteredList = getInstruments(filter, selectedType, selectedExchange);
			panel.instrumentTableModel.setRows(filteredList);
		}
	}
	
	/**
	 * Returns the instruments that pass every active test, leaving panel.instruments untouched.
	 * With a blank filter and both selections null, every instrument is returned.
	 */
	protected List getInstruments(String filter, InstrumentType selectedType, Exchange selectedExchange) {
		List filteredList = new ArrayList();

		filter = filter.trim().toUpperCase();
		for (MWInstrument instrument : (List<MWInstrument>) panel.instruments) {
			boolean include = true;
			// A row passes the prefix test if either the upper-cased symbol or its
			// CommonUtils.alternateCase form starts with the filter.
			String symbol = instrument.getSymbol().toUpperCase();
			String altSymbol = CommonUtils.alternateCase(symbol);
			
			if (!CommonUtils.isBlank(filter)) {
				// Check if the symbol starts with specified filter or prefix
				if (!symbol.startsWith(filter) && !altSymbol.startsWith(filter))
					include = false;
			}
			if (selectedType != null) {
				if (instrument.getType() != selectedType)
					include = false;
			}
			if (selectedExchange != null) {
				// Exchanges are compared with CommonUtils.areEqual, while the enum type test above
				// uses identity.
				if (!CommonUtils.areEqual(selectedExchange, instrument.getExchange()))
					include = false;
			}
			if (include)
				filteredList.add(instrument);
		}
		return filteredList;
	}
}
