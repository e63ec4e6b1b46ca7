/*
 * When the symbol box reports an instrument, AlertTradePanel builds a fresh default order for it.
 * This is skipped while the panel's suppressEvents flag is set.
 */
package app.alert2;

import com.melsanex.platform.databean.MWInstrument;

import app.ui.InstrumentAcceptor;

final class InstrumentChangeListener implements InstrumentAcceptor {
	InstrumentChangeListener(AlertTradePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void accept(MWInstrument mwInstrument) {
		if (owner.suppressEvents) return;

		owner.prepareOrder(mwInstrument);
	}

	private AlertTradePanel owner;
}
