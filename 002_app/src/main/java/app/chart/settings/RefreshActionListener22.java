/*
 * Passes every action event straight to the owning RatioSetPanel's notifyChanged, without checking
 * the panel's updating flag.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener22 implements ActionListener {
	private RatioSetPanel owner;

	RefreshActionListener22(RatioSetPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.notifyChanged();
	}
}
