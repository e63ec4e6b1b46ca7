/*
 * Makes one account the default by clearing the default flag on every other known account, storing
 * the account's ID as the default ID, refreshing component defaults and calling
 * ServiceHome.notifyUpdatesStopped. A replay account is never made default.
 */
package app.ui.action;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;

import actions.BaseAction;
import app.action.ChartActions;

import java.util.List;

public final class SetDefaultAccountAction extends BaseAction {
  private Account account;

  public SetDefaultAccountAction(Object parent, Account account) {
    super(parent, ChartActions.SET_DEFAULT_ACCOUNT);
    this.account = account;
  }

  @Override
  public final void reset() {
    // For a replay account every flag is left untouched.
    if (account.isReplayAccount()) return;
    // Only the chosen non-replay account stays marked as default
    for (Account a : (List<Account>)ServiceHome.getAllAccounts()) {
      // Matching is by object identity, so a different Account object with the same ID is cleared,
      // not set.
      if (!a.isReplayAccount() && a == account) a.setDefault(true);
      else a.setDefault(false);
    }
    Account.setDefaultAccountID(account.getAccountID());
    ComponentFactory.refreshDefaults();
    ServiceHome.notifyUpdatesStopped();
  }

  /**
   * Disabled for a null account as well as for a replay account.
   */
  @Override
  public final void refresh() { setEnabled(account != null && !account.isReplayAccount()); }
}
