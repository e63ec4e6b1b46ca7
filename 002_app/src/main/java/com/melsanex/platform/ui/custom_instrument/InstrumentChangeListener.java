/*
 * Calls updateOkButton on the DependencyDialog whenever the instrument selector reports a choice;
 * the passed instrument is unused because updateOkButton reads the selector itself.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.platform.databean.MWInstrument;

import app.ui.InstrumentAcceptor;

final class InstrumentChangeListener implements InstrumentAcceptor {
    private DependencyDialog dialog;

    InstrumentChangeListener(DependencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(MWInstrument instrument) {
        dialog.updateOkButton();
    }
}
