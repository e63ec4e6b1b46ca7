/*
 * Applies a fixed quantity chosen from the panel's popup menu and then notifies the panel's
 * listeners exactly once.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class QuantityMenuListener implements ActionListener {
	
	private QuantityPanel panel;
	private int quantity;

	QuantityMenuListener(QuantityPanel panel, int quantity) {
		this.panel = panel;
		this.quantity = quantity;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		// Choosing the value already shown does nothing, and no event is sent.
		if (quantity == CommonUtils.toInt(panel.quantitySpinner.getValue())) {
			return;
		}
		// The flag mutes SpinnerChangeListener during setValue, so listeners get only the single
		// event sent below; the finally block clears it even if setValue throws.
		panel.updatingSpinner = true;
		try {
			panel.quantitySpinner.setValue(quantity);
		}
		finally {
			panel.updatingSpinner = false;
		}
		if (!CommonUtils.isEmpty(panel.changeListeners)) {
			ChangeEvent ce = new ChangeEvent(panel);
			for (Iterator it = panel.changeListeners.iterator(); it.hasNext();) {
				ChangeListener cl = (ChangeListener) it.next();
				cl.stateChanged(ce);
			}
		}
  } 
}
