/*
 * Chart selection action for attaching a trailing stop: it decides which order lines and trade
 * history markers qualify, then hands the chosen item to the ATTACH_TRAIL action as an order id or
 * a position. Its order-line test uses the same conditions as that action's refresh.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.OrderLine;
import app.chart2.TradeHistoryMarker;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.service.ServiceHome;

/**
 * Action to attach a Trail Stop order to an existing position or active order.
 */
public final class StopTrailEventAction extends SelectionAction {

  public StopTrailEventAction(DrawableArea owner) {
    super(owner, ChartActions.ATTACH_TRAIL_PROXY);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    if (item instanceof OrderLine) {
      var order = ((OrderLine)item).getOrder();
      // && binds tighter than ||, so this rejects an unavailable account, or a non-entry order in
      // an account for which allowsAccountAg is true.
      if (!ServiceHome.isAccountAvailable2(order.getAccount()) || ServiceHome.allowsAccountAg(order.getAccount()) && !order.isEntryOrder())
        return false;
      if (order.isFilled()) {
        var pos = PositionDirectory.find(order.getTradeId());
        return pos != null && pos.getStopTrailOrder() == null;
      } else {
        order.resolveClosingOrders();
        return order.getTrailOrder() == null;
      }
    }
    if (item instanceof TradeHistoryMarker) {
      var hmi = (TradeHistoryMarker)item;
      var th = hmi.getTradeHistory();
      // A marker qualifies only while the position of its trade history is still open and has no
      // trail stop.
      var pos = PositionDirectory.find(th.getPositionId());
      return pos != null && !pos.isClosed() && pos.getStopTrailOrder() == null;
    }
    return false;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    getChartPanel().setHovering(true);
    var action = (OrderPositionAction)getProvider(ChartActions.ATTACH_TRAIL);
    // Both references are cleared first so a target from an earlier selection cannot carry over;
    // setPosition also clears the order id, which is why the order id is set only after it.
    action.setOrderId(null);
    action.setPosition(null);
    if (item instanceof OrderLine) {
      var orderLine = (OrderLine)item;
      action.setOrderId(orderLine.getOrder().getOrderId());
    } else if (item instanceof TradeHistoryMarker) {
      var hmi = (TradeHistoryMarker)item;
      var pos = PositionDirectory.find(hmi.getTradeHistory().getPositionId());
      action.setPosition(pos);
    }
    action.isSelected2();
  }

  @Override
  protected final boolean usesTransaction() {
    return false;
  }
}
