/*
 * On each action, copies gann0Box's selected state onto fib0Box and then tells the owning
 * RatioSetPanel that something changed, so both boxes match.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncButtonsOnActionListener implements ActionListener {
	private RatioSetPanel owner;

	SyncButtonsOnActionListener(RatioSetPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.fib0Box.setSelected(this.owner.gann0Box.isSelected());
		this.owner.notifyChanged();
	}
}
