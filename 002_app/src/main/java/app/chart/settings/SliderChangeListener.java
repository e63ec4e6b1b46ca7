/*
 * Reports each change event from the attached component to the EwPreferencesPage through
 * notifyChanged, without reading the event.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderChangeListener implements ChangeListener {
	private EwPreferencesPage panel;

	SliderChangeListener(EwPreferencesPage panel) {
		this.panel = panel;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		panel.notifyChanged();
	}
}
