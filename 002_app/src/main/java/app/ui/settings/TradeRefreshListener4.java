/*
 * Calls the owning TradeSettingsPanel's fireUpdated on each action event, whatever the event's
 * source or command.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TradeRefreshListener4 implements ActionListener {
	private TradeSettingsPanel owner;
	
    TradeRefreshListener4(TradeSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
        owner.fireUpdated();
    }
}
