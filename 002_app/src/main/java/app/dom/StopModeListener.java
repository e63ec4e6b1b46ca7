/*
 * Handles the stop check box: when selected, it seeds the stop price from the stop close price and
 * clears trail, so the two stay exclusive.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopModeListener implements ActionListener {
	private ClosePositionDialog2 dialog;

	StopModeListener(final ClosePositionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		if (this.dialog.stopCheck.isSelected()) {
			this.dialog.stopPriceSpinner.setValue(this.dialog.getStopClosePrice());
		}
		if (this.dialog.stopCheck.isSelected()) {
			this.dialog.trailCheck.setSelected(false);
		}
		// Controls are refreshed whether the box was just selected or cleared.
		this.dialog.updateControls();
	}
}
