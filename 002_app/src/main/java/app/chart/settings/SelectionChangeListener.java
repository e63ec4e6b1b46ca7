/*
 * On every list selection change, rechecks the owner's button states, so Remove follows whether
 * anything is selected.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {
	private BarSizeSelectorPanel owner;

	SelectionChangeListener(BarSizeSelectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		owner.updateEnabledState();
	}
}
