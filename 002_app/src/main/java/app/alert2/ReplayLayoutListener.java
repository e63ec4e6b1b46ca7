/*
 * Order-editor callback: onUpdate repacks the window holding the AlertTradePanel so it fits the
 * editor's new layout, and onCancel does nothing.
 */
package app.alert2;

import app.dom.PresetCallback;

import javax.swing.SwingUtilities;

final class ReplayLayoutListener implements PresetCallback {
	ReplayLayoutListener(AlertTradePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel() {}

	@Override
	public final void onUpdate() {
		SwingUtilities.getWindowAncestor(owner).pack();
	}

	private AlertTradePanel owner;
}
