/*
 * On each action, copies fib100Box's selected state onto gann1Box and then tells the owning
 * RatioSetPanel that something changed, so both boxes match.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncDisplayOnActionListener implements ActionListener {
	private RatioSetPanel owner;

	SyncDisplayOnActionListener(RatioSetPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.gann1Box.setSelected(this.owner.fib100Box.isSelected());
		this.owner.notifyChanged();
	}
}
