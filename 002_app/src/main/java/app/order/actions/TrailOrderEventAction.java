/*
 * Chart selection action that routes an order line or trade history marker to the
 * ATTACH_TRAIL_LIMIT action as an order id or a position. Filled orders and markers qualify only
 * when their position has neither a trail stop nor a limit order. A working order qualifies when
 * either its trail or its limit order is missing.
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
 * Action to attach a Trail order to an existing position or active order.
 */
public final class TrailOrderEventAction extends SelectionAction {

  public TrailOrderEventAction(DrawableArea owner) {
    super(owner, ChartActions.ATTACH_TRAIL_LIMIT_PROXY);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    if (item instanceof OrderLine) {
      var order = ((OrderLine)item).getOrder();
      // As in the stop variant, && binds first, so an unavailable account, or a non-entry order in
      // an account for which allowsAccountAg is true, is rejected.
      if (!ServiceHome.isAccountAvailable2(order.getAccount()) || ServiceHome.allowsAccountAg(order.getAccount()) && !order.isEntryOrder())
        return false;
      if (order.isFilled()) {
        var pos = PositionDirectory.find(order.getTradeId());
        // A filled order is judged by the position found through its trade id, which must lack
        // both the trail stop and the limit order.
        return pos != null && pos.getStopTrailOrder() == null && pos.getLimitOrder() == null;
      } else {
        order.resolveClosingOrders();
        // Example: a working order with a limit order attached but no trail still qualifies,
        // because only one of the two needs to be absent.
        return order.getTrailOrder() == null || order.getLimitOrder() == null;
      }
    }
    if (item instanceof TradeHistoryMarker) {
      var hmi = (TradeHistoryMarker)item;
      var th = hmi.getTradeHistory();
      var pos = PositionDirectory.find(th.getPositionId());
      return pos != null && !pos.isClosed() && pos.getStopTrailOrder() == null && pos.getLimitOrder() == null;
    }
    return false;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    getChartPanel().setHovering(true);
    var action = (OrderPositionAction)getProvider(ChartActions.ATTACH_TRAIL_LIMIT);
    // Clearing both references keeps a previous selection from leaking in; setPosition resets the
    // order id too, so the order id is set only after it, as below.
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
