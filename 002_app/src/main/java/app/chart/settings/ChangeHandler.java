/*
 * Forwards each Swing change event it receives to its FontsPanel owner by calling notifyChanged;
 * the event itself is ignored.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeHandler implements ChangeListener {
	private FontsPanel owner;

	ChangeHandler(FontsPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.notifyChanged();
	}
}
