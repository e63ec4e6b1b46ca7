/*
 * Handles the trail check box: when selected, it seeds the trail offset and clears stop, keeping
 * the two exclusive.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrailModeListener implements ActionListener {
	private ClosePositionDialog2 dialog;

	TrailModeListener(final ClosePositionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		if (this.dialog.trailCheck.isSelected()) {
			this.dialog.trailOffsetSpinner.setValue(this.dialog.getTrailOffset2());
		}
		if (this.dialog.trailCheck.isSelected()) {
			this.dialog.stopCheck.setSelected(false);
		}
		// Runs on selection and deselection alike, so the control states follow the new choice.
		this.dialog.updateControls();
	}
}
