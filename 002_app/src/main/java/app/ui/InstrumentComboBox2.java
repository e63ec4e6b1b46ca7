/*
 * Editable Swing combo box that lists instrument symbols in upper case and maps the chosen text
 * back to a ticker. refresh fills the list from every known instrument or from the chart
 * templates, depending on ChartDefaults.isTickerOnTop. It keeps selectedSymbol when that symbol is
 * still listed. setInstrument adds a symbol if needed and selects it, and getInstrument resolves
 * the selection. A symbol shared by several instruments is listed as SYMBOL:EXCHANGE when the
 * instrument has an exchange symbol.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.jdesktop.swingx.combobox.ListComboBoxModel;

public final class InstrumentComboBox2 extends JComboBox
{
	public InstrumentComboBox2()
	{
		ComponentFactory.applyStyle(this);
		// The width is fixed at 200 and the height is the one the look and feel gives. Setting the
		// minimum, preferred and maximum sizes to the same value keeps layouts from stretching the
		// box.
		Dimension size = new Dimension(200, getPreferredSize().height);
		setEditable(true);
		JTextField field = (JTextField) getEditor().getEditorComponent();
		field.addKeyListener(new AutoCompleteKeyListener(this, field));
		field.addMouseListener(new AutoCompleteMouseListener(this, field));
		getEditor().getEditorComponent().addFocusListener(new AutoCompleteFocusListener(this, field));
		setMinimumSize(size);
		setPreferredSize(size);
		setMaximumSize(size);
		setFocusable(true);
		refresh();
	}

	public final void refresh()
	{
		// The TreeSet sorts the entries and drops duplicates, so " msft" and "MSFT" both give a
		// single "MSFT".
		symbols = new TreeSet();
		boolean useShort = ChartDefaults.isTickerOnTop();
		Iterator it;
		MWInstrument instrument;
		if (useShort)
		{
			for (it = MWInstrument.getAll().iterator(); it.hasNext();)
				if ((instrument = (MWInstrument)it.next()) != null)
					if (MWInstrument.hasMultiple(instrument.getSymbol()) && !CommonUtils.isBlank(instrument.getExchangeSymbol()))
						symbols.add((new StringBuilder()).append(instrument.getSymbolDisplay().trim().toUpperCase()).append(":").append(instrument.getExchangeSymbol().trim().toUpperCase()).toString());
					else
						symbols.add(instrument.getSymbolDisplay().trim().toUpperCase());

		} else
		{
			for (it = ChartDefaults.getChartTemplates().iterator(); it.hasNext();)
				if ((instrument = (MWInstrument)it.next()) != null)
					if (MWInstrument.hasMultiple(instrument.getSymbol()) && !CommonUtils.isBlank(instrument.getExchangeSymbol()))
						symbols.add((new StringBuilder()).append(instrument.getSymbolDisplay().trim().toUpperCase()).append(":").append(instrument.getExchangeSymbol().trim().toUpperCase()).toString());
					else
						symbols.add(instrument.getSymbolDisplay().trim().toUpperCase());

		}
		List values = new ArrayList(symbols);
		setModel(new ListComboBoxModel(values));
		
		// An empty list clears selectedSymbol, and a previous selection still listed stays
		// selected. Otherwise the first entry is chosen: with [AAPL, IBM] and an old "XYZ", AAPL
		// is selected.
		if (CommonUtils.isEmpty(values))
			selectedSymbol = null;
		else
		if (!CommonUtils.isBlank(selectedSymbol) && values.contains(selectedSymbol))
		{
			setSelectedItem(selectedSymbol);
		} else
		{
			selectedSymbol = (String)values.get(0);
			setSelectedIndex(0);
		}
	}

	public final void setInstrument(Instrument instrument)
	{
		if (instrument == null)
			return;
		if (MWInstrument.hasMultiple(instrument.getSymbol()) && !CommonUtils.isBlank(instrument.getExchangeSymbol()))
			selectedSymbol = (new StringBuilder()).append(instrument.getSymbol().trim().toUpperCase()).append(":").append(instrument.getExchangeSymbol().trim().toUpperCase()).toString();
		else
			selectedSymbol = instrument.getSymbol().trim().toUpperCase();
		// An unlisted symbol is added, and the model is rebuilt so the symbol can be selected at
		// its sorted place.
		if (!symbols.contains(selectedSymbol))
		{
			symbols.add(selectedSymbol);
			setModel(new ListComboBoxModel((List)new ArrayList(symbols)));
		}
		setSelectedItem(selectedSymbol);
	}

	public final Instrument getInstrument()
	{
		String selected = CommonUtils.asString(getSelectedItem());
		// A blank selection falls back to the first item, so null comes back here only when the
		// symbol set is empty.
		if (CommonUtils.isBlank(selected))
		{
			if (CommonUtils.isEmpty(symbols))
				return null;
			selected = CommonUtils.asString(getItemAt(0));
		}
		MWInstrument instrument = MWInstrument.get(selected);
		// If the full text is no known symbol, e.g. "ABC:NYSE", it is split at the first colon
		// into "ABC" and "NYSE" and looked up by symbol and exchange.
		if (instrument == null)
		{
			// Fall back to a "symbol:exchange" lookup
			int idx = selected.indexOf(":");
			if (idx < 0)
				return null;
			instrument = MWInstrument.get(selected.substring(0, idx), selected.substring(idx + 1));
		}
		if (instrument == null)
			return null;
		else
			return Ticker.getTicker(instrument);
	}

	String filterText = "";
	/**
	 * The last chosen text, which refresh keeps while it is still listed.
	 */
	String selectedSymbol;
	TreeSet<String> symbols;
}
