/*
 * Passes item state changes from a control on to the owning TradeSettingsPanel by calling its
 * fireUpdated method.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener1 implements ItemListener {
	private TradeSettingsPanel owner;
	
    ItemRefreshListener1(TradeSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
    public final void itemStateChanged(ItemEvent e) {
        // A Swing combo box that swaps its selection sends a DESELECTED event and then a SELECTED
        // one, so returning here keeps such a swap to one call.
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        owner.fireUpdated();
    }

}
