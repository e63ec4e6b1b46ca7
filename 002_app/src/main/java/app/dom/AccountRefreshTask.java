/*
 * Looks up the default account for the panel's current instrument and hands that account back to
 * the same panel when run.
 */
package app.dom;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;

final class AccountRefreshTask implements Runnable {

    private OrderPanel panel;

    AccountRefreshTask(OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        Account acct = ServiceHome.getDefaultAccountFor(this.panel.getInstrument());
        this.panel.setAccount(acct);
    }
}
