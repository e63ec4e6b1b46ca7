/*
 * Action handler that resets every degree's settings in the page's map, reloads the selected
 * degree into the controls when one is chosen, then refreshes enabled states and signals a change.
 */
package app.chart.settings;

import com.melsanex.platform.common.WaveDegreeInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

final class ResetAllDegreesListener implements ActionListener {
	
	ResetAllDegreesListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		
		final EwPreferencesPage page = this.page;
		
		for (final WaveDegreeInfo info : (Collection<WaveDegreeInfo>) page.degreeSettings.values()) {
			info.reset();
		}
		
		// With no degree selected, no degree is shown in the controls, so only the map is reset.
		if (page.currentSettings != null) {
			EwPreferencesPage.selectDegree(page, page.currentSettings.getDegree());
		}
		page.updateEnabledState2();
		page.notifyChanged();
	}

	private EwPreferencesPage page;
}
