/*
 * When the limit check box is selected, it resets the limit price spinner to the market close
 * price, then always refreshes the controls.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrailValueListener implements ActionListener {
	private ClosePositionDialog2 dialog;

	TrailValueListener(final ClosePositionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		if (this.dialog.limitCheck.isSelected()) {
			this.dialog.limitPriceSpinner.setValue(this.dialog.getMarketClosePrice());
		}
		this.dialog.updateControls();
	}
}
