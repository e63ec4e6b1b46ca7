/*
 * Reruns the ratio dialog's updateState whenever one of its checkboxes changes, keeping OK and
 * control enabling current.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshChangeListener3 implements ChangeListener {
	private RatioSettingsDialog dialog;
	
	RefreshChangeListener3(RatioSettingsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void stateChanged(ChangeEvent e) {
		this.dialog.updateState();
	}
}
