/*
 * Cancels the open orders for one instrument, narrowed to a single account only when that account
 * is a ReplayAccount. setInstrument and setAccountId must be called first; without an instrument
 * the list is empty and refresh disables the action. doAction cancels the whole list in one call,
 * shows any MWException in an error dialog, and refreshes afterwards so the enabled state follows
 * the remaining orders.
 */
package app.order.actions;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * An action to cancel orders for a specific instrument and account.
 */
public final class CancelAccountOrdersAction extends BaseAction {
  private MWInstrument instrument;
  private String accountId;

  public CancelAccountOrdersAction(Component component) {
    super(component, ChartActions.CANCEL_ALL);
  }

  @Override
  protected final void doAction() {
    var oList = findOpenOrders();
    // With nothing to cancel, the refresh still runs so a stale enabled state is corrected.
    if (CommonUtils.isEmpty(oList)) {
      refresh();
      return;
    }

    try {
      ServiceHome.cancelOrders2(oList);
    } catch (MWException e) {
      ComponentFactory.showError(getComponent(), e.getMessage(), Messages.getString("TITLE_E_CANCEL_ORDER"));
    }
    refresh();
  }

  @Override
  public final void refresh() {
    var oList = findOpenOrders();
    setEnabled(!CommonUtils.isEmpty(oList));
  }

  /** Filters out open orders on a per account basis. Skips account checking unless the account is a ReplayAccount */
  private List findOpenOrders() {
    List allShown = new ArrayList();
    if (instrument == null) return allShown;
    var openOrders = OrderDirectory.getOpenOrders(instrument.getId());
    if (CommonUtils.isEmpty(openOrders)) return openOrders;

    var acct = ServiceHome.findAccount(accountId);
    // For any other account type, every open order on the instrument is returned regardless of its
    // account.
    boolean isFutureAccount = acct instanceof ReplayAccount;
    if (isFutureAccount) {
      // Iterating over a copy lets matching orders be removed from openOrders inside the loop.
      ArrayList openOCopy = new ArrayList(openOrders);
      for (var currOrder : openOCopy) {
        MWOrder curr = (MWOrder)currOrder;
        if (!CommonUtils.isEqual(curr.getAccountID(), accountId)) {
          openOrders.remove(curr);
        }
      }
    }
    return openOrders;
  }

  public final void setInstrument(MWInstrument i) {
    instrument = i;
  }

  public final void setAccountId(String id) {
    accountId = id;
  }
}
