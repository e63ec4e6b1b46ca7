/*
 * Forwards each action event to the owning TradeSettingsPanel as a fireUpdated call, with no
 * filtering.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TradeRefreshListener2 implements ActionListener {
	private TradeSettingsPanel owner;
	
    TradeRefreshListener2(TradeSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
        owner.fireUpdated();
    }
}
