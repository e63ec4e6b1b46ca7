/*
 * Re-evaluates the owner dialog's OK button each time the result table's selection changes, with
 * no check for adjusting events.
 */
package veltalia;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ResultSelectionListener implements ListSelectionListener {
	private VeltaLiaPanel4 panel;

	ResultSelectionListener(VeltaLiaPanel4 panel) {
		this.panel = panel;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		panel.owner.updateOkButton();
	}
}
