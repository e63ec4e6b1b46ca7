/*
 * Runnable that selects the instrument's default account in the trade panel, doing nothing when
 * there is no default or it is already the combo's selection.
 */
package app.chart.ui;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;

final class AccountSelectTask implements Runnable {
	private TradePanel panel;

	
	AccountSelectTask(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void run() {
		Account account = ServiceHome.getDefaultAccountFor(panel.instrument);
		if (account == null) return;
		if (account == panel.accountCombo.getSelectedItem()) return;
		panel.selectAccount(account);
	}
}
