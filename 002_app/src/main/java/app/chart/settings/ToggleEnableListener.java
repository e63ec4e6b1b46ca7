/*
 * Action handler that enables the ratio colour button only while the alternating colours box is
 * unticked, then signals that the page's settings changed.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleEnableListener implements ActionListener {

	ToggleEnableListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		this.page.ratioColorButton.setEnabled(!page.alternatingColorsCheck.isSelected());
		this.page.notifyChanged();
	}

	private EwPreferencesPage page;
}
