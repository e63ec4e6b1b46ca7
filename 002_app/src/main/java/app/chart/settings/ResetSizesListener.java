/*
 * Replaces the owner's selectedSizes with a new ArrayList of ChartDefaults.getDefaultBarSizes(),
 * then refreshes the list and signals a change.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class ResetSizesListener implements ActionListener {
	private BarSizesPanel owner;

	ResetSizesListener(BarSizesPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.selectedSizes = new ArrayList(ChartDefaults.getDefaultBarSizes());
		owner.refreshList();
		owner.notifyChanged();
	}
}
