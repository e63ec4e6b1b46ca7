package app.optionchain;

import com.melsanex.platform.service.ServiceHome;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * Handle option exchange changes.
 */
final class OptionExchangeListener implements ItemListener {
    final OptionChainPanel2 panel;

    OptionExchangeListener(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Schedule a switch to the SMART exchange when the account is active
     * and the trade service is not ready.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Deselection (state 2) and changes during an expiry update are ignored.
        if ((e.getStateChange() == 2) || (this.panel.updatingExpiries)) {
            return;
        }
        // Acts only when the account found for the panel's account id is active.
        if (!ServiceHome.isAccountActive(ServiceHome.findAccount(this.panel.getAccountId2()))) {
            return;
        }
        // The SMART switch happens only while the trade service is not ready.
        if (this.panel.getConnection().isAllConnected()) {
            return;
        }
        // Deferred with invokeLater because it changes the exchange combo.
        SwingUtilities.invokeLater(new OptionSmartExchangeTask(this));
    }
}
