/*
 * Every change of the trade checkbox re-runs AlertTradePanel's enablement update, including
 * changes made while suppressEvents is set, because this listener doesn't read that flag.
 */
package app.alert2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TradeEnabledListener implements ChangeListener {
	TradeEnabledListener(AlertTradePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.updateEnabledState();
	}

	private AlertTradePanel owner;
}
