/*
 * Replaces the owner's instruments with a new ArrayList of MWInstrument.getAll() before
 * applyFilter runs, so the current filter sees the updated set. The dialog gets a null second
 * argument, and any exception is printed and swallowed.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Shows the instrument dialog and, unless it was cancelled, reloads all instruments into the owner
 */
final class InstrumentAddListener implements ActionListener {
	private AddInstrumentDialog owner;

	InstrumentAddListener(AddInstrumentDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			InstrumentDialog dialog;
			dialog = new InstrumentDialog(owner, null);
			dialog.setVisible(true);
			if (dialog.wasCancelled()) {
				return;
			}
			owner.instruments = new ArrayList(MWInstrument.getAll());
			owner.applyFilter();
		} catch (Exception e2) {
			Exception ex = e2;
			e2.printStackTrace();
		}
	}
}
