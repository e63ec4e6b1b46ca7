/*
 * Listens for instrument changes on a PositionEditDialog and ignores the instrument passed in. It
 * schedules RefreshPositionTask on the Swing event thread, which rebuilds the dialog's fields.
 */
package app.instrument;

import app.ui.InstrumentAcceptor;
import com.melsanex.platform.databean.MWInstrument;

import javax.swing.SwingUtilities;

final class InstrumentChangeListener2 implements InstrumentAcceptor
{

	final PositionEditDialog owner;


	InstrumentChangeListener2(PositionEditDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(MWInstrument instrument)
	{
		SwingUtilities.invokeLater(new RefreshPositionTask(this));
	}

}
