/*
 * Runnable that moves the panel's account combo to the default account for the underlying's option
 * type and then refreshes the time-in-force choices, so refreshTifs runs only when the selection
 * really changes.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;

/**
 * Task to sync account.
 */
final class AccountSyncTask implements Runnable {
    private OptionChainPanel2 panel;

    AccountSyncTask(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Sync account & refresh TIFs.
     */
    @Override
    public final void run() {
        InstrumentType optionType;
        // With no underlying loaded, null is passed as the type; a null account ends the run with
        // the combo untouched.
        Account acct = ServiceHome.getDefaultAccountForType(
                optionType = this.panel.underlyingInstrument == null ? null : this.panel.underlyingInstrument.getType().getOptionType());
        if (acct == null) {
            return;
        }
        // An identity check: when the same account object is already selected, nothing is changed
        // and the TIFs are not refreshed.
        if (acct == this.panel.accountCombo.getSelectedItem()) {
            return;
        }
        this.panel.accountCombo.setSelectedItem(acct);
        this.panel.refreshTifs();
    }
}
