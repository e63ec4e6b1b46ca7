/*
 * Instrument callback for the alert dialog. Outside data loading, it refreshes the target spinner
 * and the enabled controls and may pass the instrument on to the trade panel.
 */
package app.alert2;

import app.ui.InstrumentAcceptor;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;

final class InstrumentChangeListener2 implements InstrumentAcceptor {
    private AlertDialog2 dialog;

    InstrumentChangeListener2(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(MWInstrument instrument) {
        if (this.dialog.loadingData) return;
        this.dialog.updateTargetSpinner();
        this.dialog.updateEnabledState();
        // Only an empty trade panel is filled, and only with a trade entitlement, so an instrument
        // already set there is never overwritten here.
        if (this.dialog.tradePanel.getInstrument() == null && Entitlements.hasTrade()) {
            this.dialog.tradePanel.setInstrument(instrument);
        }
    }
}
