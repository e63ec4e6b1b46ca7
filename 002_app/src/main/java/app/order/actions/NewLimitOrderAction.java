/*
 * Creates a BUY limit order for the resolved instrument with its default quantity and TIF, in the
 * action's account. It stays enabled unless a data source has data ready while its replay account
 * is disabled.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.InstrumentAction;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.OrderDirectory;

import java.awt.Component;

/**
 * Action to create a new buy limit order for an instrument.
 */
public final class NewLimitOrderAction extends InstrumentAction {

  public NewLimitOrderAction(Component parent) {
    super(parent, ChartActions.BUY);
  }

  @Override
  public final void doAction() {
    var instr = resolveInstrument();
    if (instr == null) return;
    OrderDirectory.createOrder(getAccountId(), instr, OrderAction.BUY, instr.getDefaultQuantity(), OrderType.LMT, instr.getDefaultTIF(), getInstrument());
  }

  @Override
  public final void refresh() {
    var dsource = getDataSource();
    // A missing data source, or one whose data is not ready yet, counts as enabled.
    if (dsource == null || !dsource.isDataReady() || dsource.getReplaySettings().isAccountEnabled())
      setEnabled(true);
    else
      setEnabled(false);
  }
}
