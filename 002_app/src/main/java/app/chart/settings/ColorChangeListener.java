/*
 * Item listener shared by every color picker; any item event makes the dialog recompute whether OK
 * is enabled.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ColorChangeListener implements ItemListener {

	private ChartThemeDialog dialog;
	
	ColorChangeListener(ChartThemeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent e) {
		dialog.updateOkButton();
	}
}
