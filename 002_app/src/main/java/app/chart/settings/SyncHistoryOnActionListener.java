/*
 * On each action, copies fib150Box's selected state onto gann15Box and then tells the owning
 * RatioSetPanel that something changed, so both boxes match.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncHistoryOnActionListener implements ActionListener {
	private RatioSetPanel owner;

	SyncHistoryOnActionListener(RatioSetPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.gann15Box.setSelected(this.owner.fib150Box.isSelected());
		this.owner.notifyChanged();
	}
}
