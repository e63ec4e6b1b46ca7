/*
 * Close button for position-summary rows: a click opens a close-by-instrument action for the row's
 * instrument and account on the table's window, and the cell colour follows the row's buy
 * quantity.
 */
package app.table;

import app.order.actions.ClosePositionsByInstrumentAction;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.PositionSummary;

import java.awt.Color;

public final class ClosePositionSummaryAction extends TableActionRenderer {
  public ClosePositionSummaryAction() {
    super(Messages.getString("LBL_CLOSE"), Colors.ACTION_FG, Colors.ACTION_SELL_BTN);
  }

  @Override
  protected final void onAction(Object row) {
    PositionSummary ps = (PositionSummary)row;
    try {
      ClosePositionsByInstrumentAction action = new ClosePositionsByInstrumentAction(ComponentFactory.getWindow(table));
      action.setInstrument(ps.getInstrument());
      action.setAccountId(ps.getAccountId());
      action.reset();
    }
    catch (Exception exc) {
      // Any failure while building or resetting the action is printed and not rethrown, so the
      // table's click handling carries on.
      exc.printStackTrace();
    }
  }

  @Override
  protected final Color getCellColor(Object row) {
    PositionSummary ps = (PositionSummary)row;
    // Any buy quantity above zero gives the sell colour; otherwise the buy colour is green or blue
    // depending on the cancelled-orders default.
    if (ps.getBuyQuantity() > 0) return Colors.ACTION_SELL_BTN;
    return ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_BTN_GREEN : Colors.ACTION_BUY_BTN_BLUE;
  }
}
