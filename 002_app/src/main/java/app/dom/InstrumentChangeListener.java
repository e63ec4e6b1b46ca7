/*
 * Reacts to an instrument picked in the dialog's symbol search box. It points the presets menu at
 * the new ticker and refreshes it, then replaces the edited order with a default order for that
 * instrument and retitles the dialog.
 */
package app.dom;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import app.ui.InstrumentAcceptor;

final class InstrumentChangeListener implements InstrumentAcceptor {
    private OrderDialog dialog;

    InstrumentChangeListener(OrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void accept(MWInstrument instr) {
        if (false) return;
        dialog.presetMenuModel.setTicker(Ticker.getTicker(instr));
        dialog.presetMenuModel.refresh();
        // setInstrumentOrder installs a new order object, so updateTitle must run after it to read
        // that new order.
        dialog.setInstrumentOrder(instr);
        dialog.updateTitle();
    }
}
