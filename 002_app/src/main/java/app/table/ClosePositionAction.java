/*
 * Close button for position rows: when the user has trade entitlement, a click opens the
 * order-layer close action for that position on the table's window, and the cell is tinted by the
 * position's side.
 */
package app.table;

import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Position;

import java.awt.Color;

public final class ClosePositionAction extends TableActionRenderer {
  public ClosePositionAction() {
    super(Messages.getString("LBL_CLOSE"), Colors.ACTION_FG, Colors.ACTION_SELL_BTN);
  }

  @Override
  protected final void onAction(Object row) {
    Position pos = (Position)row;
    if (Entitlements.hasTrade()) {
      try {
        // Fully qualified because this class has the same simple name.
        app.order.actions.ClosePositionAction action = new app.order.actions.ClosePositionAction(ComponentFactory.getWindow(table));
        action.setPosition(pos);
        action.reset();
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
    }
  }

  @Override
  protected final Color getCellColor(Object row) {
    Position pos = (Position)row;
    // A quantity above zero gives the sell colour; zero or negative quantities get a buy colour,
    // green when the cancelled-orders default is set and blue otherwise.
    if (pos.getQuantity() > 0) return Colors.ACTION_SELL_BTN;
    return ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_BTN_GREEN : Colors.ACTION_BUY_BTN_BLUE;
  }
}
