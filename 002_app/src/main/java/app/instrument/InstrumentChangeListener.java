/*
 * When the selected instrument changes, rebuilds the suggested file name, then rechecks controls,
 * since OK needs an instrument.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;

import app.ui.InstrumentAcceptor;

final class InstrumentChangeListener implements InstrumentAcceptor
{
	private DataExportDialog dialog;

	InstrumentChangeListener(DataExportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void accept(MWInstrument instr)
	{
		dialog.updateFilePath();
		dialog.updateControlStates();
	}

}
