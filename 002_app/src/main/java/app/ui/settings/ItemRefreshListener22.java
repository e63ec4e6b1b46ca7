/*
 * Passes item state changes on to the owning TradeSettingsPanel through fireUpdated, skipping the
 * deselect half of each change.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener22 implements ItemListener {
	private TradeSettingsPanel owner;
	
    ItemRefreshListener22(TradeSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
    public final void itemStateChanged(ItemEvent e) {
        // A swap of selection arrives as a DESELECTED event followed by a SELECTED one, so only
        // the second reaches the owner.
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        owner.fireUpdated();
    }

}
