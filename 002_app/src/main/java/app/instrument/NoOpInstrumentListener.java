/*
 * InstrumentAcceptor whose accept does nothing with the instrument it receives; the dialog
 * argument is not stored.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;

import app.ui.InstrumentAcceptor;

final class NoOpInstrumentListener implements InstrumentAcceptor {
    NoOpInstrumentListener(InstrumentDialog dialog) {
    }

    @Override
    public final void accept(MWInstrument instrument) {
    }
}
