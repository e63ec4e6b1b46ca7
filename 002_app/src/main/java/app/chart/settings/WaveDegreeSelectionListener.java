/*
 * Item handler that loads the chosen degree when the combo holds a WaveDegree, then refreshes
 * enabled states; any other item only refreshes them.
 */
package app.chart.settings;

import com.melsanex.platform.common.Enums;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WaveDegreeSelectionListener implements ItemListener {

	WaveDegreeSelectionListener(EwPreferencesPage page) {
		this.page = page;
	}

	@Override
	public void itemStateChanged(ItemEvent evt) {
		// Item events fire for both the deselected and the selected item, so this can run twice
		// per change; it reads the combo rather than the event.
		if (page.degreeCombo.getSelectedItem() instanceof Enums.WaveDegree)
			EwPreferencesPage.selectDegree(page, (Enums.WaveDegree) page.degreeCombo.getSelectedItem());
		page.updateEnabledState2();
	}

	private EwPreferencesPage page;
}
