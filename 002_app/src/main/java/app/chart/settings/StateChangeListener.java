/*
 * Each newly selected item makes the owning dialog apply its defaults and then rebuild its layout.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StateChangeListener implements ItemListener{
		private AddBarSizeDialog owner;
		StateChangeListener(AddBarSizeDialog dialog) {
			owner=dialog;
		}
		@Override
		public final void itemStateChanged(ItemEvent iev) {
			// Deselection events are ignored, so a switch that deselects one item and selects
			// another does the work once.
			if(iev.getStateChange()==ItemEvent.DESELECTED) return;
			owner.applyDefaults();
			owner.rebuildLayout();
		}
}
