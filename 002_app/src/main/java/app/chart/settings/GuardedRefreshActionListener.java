/*
 * Forwards action events to the owning RatioSetPanel's notifyChanged, except while the panel's
 * updating flag is set.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GuardedRefreshActionListener implements ActionListener {
	private RatioSetPanel owner;

	GuardedRefreshActionListener(RatioSetPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (this.owner.updating) return;
		this.owner.notifyChanged();
	}
}
