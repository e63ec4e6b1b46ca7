/*
 * Resets the simulated account as a queued task. It sets both balances to 100000, zeroes the three
 * profit figures and moves the panel's cash spinner to match. It then removes the account's orders
 * and positions and deletes its trade history. The panel is reached through the listener that
 * queued the task.
 */
package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.TradeHistoryDirectory;

import task.AbstractTask;

/**
 * Task for resetting the account
 */

final class ResetAccountTask extends AbstractTask
{
  private ResetClickListener owner;

  ResetAccountTask(ResetClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void execute()
  {
    SimulatedAccountPanel panel = owner.panel;
    Account acct = Account.getSimulatedAccount();
    acct.setBalance(100000D);
    acct.setCashBalance(100000D);
    acct.setTotalPL(0);
    acct.setSessionPL(0);
    acct.setUnrealizedPL(0);
    // Without this, a later save would copy the old spinner value back into both balances.
    panel.cashBalanceSpinner.setValue(100000D);
    // Each removal runs even if an earlier one throws, and a failure is shown to the user. The
    // balances set above stay reset.
    Exception failure = null;
    try
    {
      OrderDirectory.removeByAccount(acct.getAccountID());
    }
    catch(Exception e)
    {
      e.printStackTrace();
      failure = e;
    }
    try
    {
      PositionDirectory.removeByAccount(acct.getAccountID());
    }
    catch(Exception e)
    {
      e.printStackTrace();
      failure = e;
    }
    try
    {
      TradeHistoryDirectory.delete(acct);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      failure = e;
    }
    // Only the last failure is reported, and a null message shows as the text null.
    if (failure != null)
      ComponentFactory.showError(panel, "TITLE_RESET_SIMULATED_ACCOUNT", String.valueOf(failure.getMessage()));
  }
}
