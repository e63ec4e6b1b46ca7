/*
 * Turns every action event into a fireUpdated call on the owning TradeSettingsPanel, ignoring the
 * event itself.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TradeRefreshListener3 implements ActionListener {
	private TradeSettingsPanel owner;
	
    TradeRefreshListener3(TradeSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
        owner.fireUpdated();
    }

}
