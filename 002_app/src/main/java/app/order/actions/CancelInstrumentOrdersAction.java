/*
 * Cancels all open orders of the instrument resolved by InstrumentAction, and keeps the action
 * enabled only while that instrument has open orders. After each cancel attempt, successful or
 * not, refresh recomputes the state.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.InstrumentAction;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

/**
 * An action to cancel the orders for an instrument.
 */
public final class CancelInstrumentOrdersAction extends InstrumentAction {

  public CancelInstrumentOrdersAction(Component parent) {
    super(parent, ChartActions.CANCEL_ALL);
  }

  @Override
  protected final void doAction() {
    // resolveInstrument is called again on the next line, so both calls must yield the same
    // instrument for this null check to protect it.
    if (resolveInstrument() == null) return;
    var oList = OrderDirectory.getOpenOrders(resolveInstrument().getId());
    if (CommonUtils.isEmpty(oList)) {
      refresh();
      return;
    }
    try {
      ServiceHome.cancelOrders2(oList);
    } catch (MWException e) {
      // The failure is shown, but the refresh below still runs.
      ComponentFactory.showError(getComponent(), e.getMessage(), Messages.getString("TITLE_E_CANCEL_ORDER"));
    }
    refresh();
  }

  @Override
  public final void refresh() {
    if (resolveInstrument() == null) {
      setEnabled(false);
      return;
    }
    var oList = OrderDirectory.getOpenOrders(resolveInstrument().getId());
    if (CommonUtils.isEmpty(oList))
      setEnabled(false);
    else
      setEnabled(true);
  }
}
