/*
 * Offers the dialog's instrument as a single ticker through ComponentFactory.confirmAddTickers,
 * and closes the dialog only when that call returns true.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Ticker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class AddTickerAction implements ActionListener {
    private InstrumentDialog dialog;

    AddTickerAction(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        List<Ticker> tickers = new ArrayList<Ticker>();
        tickers.add(Ticker.getTicker(dialog.instrument));
        if (ComponentFactory.confirmAddTickers(dialog, tickers)) {
            // movable is set false here, as in ResetAndCloseAction, while ApplyAndCloseAction sets
            // it true.
            dialog.movable = false;
            dialog.setVisible(false);
            dialog.dispose();
        }
    }
}
