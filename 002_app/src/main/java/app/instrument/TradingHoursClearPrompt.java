/*
 * Runnable that shows the clear-data warning dialog, owned by the listener's instrument dialog;
 * TradingHoursSelectionListener queues it with invokeLater after a trading hours change.
 */
package app.instrument;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import javax.swing.JOptionPane;

final class TradingHoursClearPrompt implements Runnable {
    private TradingHoursSelectionListener owner;

    TradingHoursClearPrompt(TradingHoursSelectionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MOptionPane.showMessageDialog(owner.dialog, Messages.getString("MSG_TH_CLEAR_DATA"), Messages.getString("TITLE_TH_CLEAR_DATA"),
                JOptionPane.WARNING_MESSAGE);
    }
}
