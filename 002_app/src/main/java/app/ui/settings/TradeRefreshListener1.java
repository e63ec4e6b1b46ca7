/*
 * Calls fireUpdated on the owning TradeSettingsPanel for every action event and ignores the
 * event's details.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TradeRefreshListener1 implements ActionListener {
	private TradeSettingsPanel owner;
	
    TradeRefreshListener1(TradeSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
        owner.fireUpdated();
    }

}
