/*
 * Reacts to a new pick in the owner's ratioSetCombo by loading the matching RatioSet from
 * ratioSets and updating the remove button, unless the owner is updating.
 */
package app.chart.settings;

import com.melsanex.platform.databean.RatioSet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RatioSetSelectionListener implements ItemListener {
	private RatioSetPanel owner;

	RatioSetSelectionListener(RatioSetPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (this.owner.updating) return;
		RatioSet rs = (RatioSet)this.owner.ratioSets.get(this.owner.ratioSetCombo.getSelectedItem());
		// This is an identity check, so reselecting the set already shown does nothing.
		if (rs == this.owner.selectedRatioSet) return;
		this.owner.selectedRatioSet = rs;
		this.owner.loadRatioSet(this.owner.selectedRatioSet);
		this.owner.updateRemoveButton();
	}
}
