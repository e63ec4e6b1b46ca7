/*
 * Reacts to selections in the panel's account combo box by selecting the panel's account id again
 * and passing the selected account to the order context, if one is set.
 */
package app.dom;

import com.melsanex.platform.databean.Account;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AccountSelectionListener implements ItemListener {

    private OrderPanel panel;

    AccountSelectionListener(OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Deselect events and changes made while the panel's updatingAccounts flag is set are
        // ignored, so only real selections go further.
        if (e.getStateChange() != ItemEvent.DESELECTED && !this.panel.updatingAccounts) {
            Account acct = (Account) this.panel.accountComboBox.getSelectedItem();
            if (acct == null) {
                return;
            }
            this.panel.selectAccountId(this.panel.getAccountId());
            if (this.panel.orderContext != null) {
                this.panel.orderContext.onAccountSelected(this.panel.getSelectedAccount());
            }
        }
    }
}
