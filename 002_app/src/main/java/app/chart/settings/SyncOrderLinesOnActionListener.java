/*
 * On each action, copies fib200Box's selected state onto gann2Box and then tells the owning
 * RatioSetPanel that something changed, so both boxes match.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncOrderLinesOnActionListener implements ActionListener {
	private RatioSetPanel owner;

	SyncOrderLinesOnActionListener(RatioSetPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.gann2Box.setSelected(this.owner.fib200Box.isSelected());
		this.owner.notifyChanged();
	}
}
