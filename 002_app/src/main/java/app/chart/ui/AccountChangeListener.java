/*
 * Pushes a newly selected account from the trade panel's account combo to the order entry and,
 * when present, the positions view, market panel and trading context. It then resubscribes
 * positions and refreshes the action buttons and P&L.
 */
package app.chart.ui;

import com.melsanex.platform.databean.Account;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AccountChangeListener implements ItemListener {
	private TradePanel panel;

	
	AccountChangeListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.DESELECTED) return;
		// updatingTabs is shared with TabChangeListener, which also ignores events while it is
		// set, so changes made during this update don't start another.
		if (panel.updatingTabs) return;
		
		try {
			panel.updatingTabs = true;
			final Account account = (Account) panel.accountCombo.getSelectedItem();
			// Returning here still runs the finally block, so the flag is always cleared.
			if (account == null) return;
			
			panel.orderEntry.selectAccount(account);
			if (panel.positionsView != null) {
				panel.positionsView.setAccountId(account.getAccountID());
			}
			if (panel.marketPanel != null) {
				panel.marketPanel.setAccountName(account.getAccountID());
			}
			if (panel.tradingContext != null) {
				panel.tradingContext.setAccount(account);
			}
			panel.subscribePositions();
			panel.updateActionButtons();
			panel.updatePnl();
		}
		finally {
			panel.updatingTabs = false;
		}
	}
}
