/*
 * Handles the add button of an ExchangeComboBox. It shows the add-exchange dialog, then rebuilds
 * the combo's items from the placeholder label plus Exchange.getAll() and tries to restore the
 * selection made before the reload.
 */
package app.instrument;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * ActionListener that opens the add exchange dialog and reloads the exchange list.
 */
final class ExchangeAddListener implements ActionListener {

	private ExchangeComboBox panel;

	ExchangeAddListener(ExchangeComboBox combo) {
		panel = combo;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			AddExchangeDialog dialog = new AddExchangeDialog(panel.getTopLevelAncestor());
			dialog.setVisible(true);
			// The selection is read before the items are cleared, because removeAllItems discards
			// it.
			Object selectedValue = panel.exchangeCombo.getSelectedItem();
			List list = new ArrayList();
			list.add(Messages.getString("LBL_SELECT_EXCHANGE"));
			list.addAll(Exchange.getAll());
			// Exchange.getAll() has already run at this point, so if it throws, the combo keeps
			// its old items and the error is only printed.
			panel.exchangeCombo.removeAllItems();
			for(Object o : list) 
				panel.exchangeCombo.addItem(o);
			if(selectedValue != null)
				panel.exchangeCombo.setSelectedItem(selectedValue);
			else panel.exchangeCombo.setSelectedIndex(0);
		} catch (MWException e2) {
			e2.printStackTrace();
		}
	}

}
