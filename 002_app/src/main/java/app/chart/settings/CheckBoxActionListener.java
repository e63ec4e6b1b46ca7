/*
 * Forwards each click on the chart template page's checkboxes to the page's notifyChanged.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckBoxActionListener implements ActionListener {
	private ChartTemplateSettingsPage owner;

	CheckBoxActionListener(ChartTemplateSettingsPage page) {
		owner = page;
	}

	@Override
	public
	final void actionPerformed(ActionEvent e) {
		owner.notifyChanged();
	}
}
