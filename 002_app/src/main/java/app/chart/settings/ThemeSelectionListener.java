/*
 * Each selection change in the theme table has the panel recompute whether edit and delete are
 * enabled for the newly selected row.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ThemeSelectionListener implements ListSelectionListener{
	private BarThemesPanel panel;
	ThemeSelectionListener(BarThemesPanel themesPanel) {
		this.panel=themesPanel;
	}
	@Override
	public final void valueChanged(ListSelectionEvent e) {
		panel.updateEnabledState();
	}
}
