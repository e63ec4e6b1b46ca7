/*
 * Turns a left-button double-click on the results table into the owner dialog's OK action.
 */
package veltalia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ResultDoubleClickListener extends MouseAdapter {
	private VeltaLiaPanel4 panel;

	ResultDoubleClickListener(VeltaLiaPanel4 panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		// Checked on release; only a click count of exactly two qualifies.
		if ((event.getButton() == MouseEvent.BUTTON1) && (event.getClickCount() == 2)) {
			panel.owner.clickOk();
		}
	}
}
