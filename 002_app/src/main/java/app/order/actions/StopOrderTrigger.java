/*
 * Passes an order line or trade history marker picked on the chart to the action registered under
 * ATTACH_STOP, the id that AttachStopOrderAction passes to its superclass. isApplicable admits
 * only items that can still take a stop. processItem clears the action's targets, sets either the
 * order id or the marker's position, and calls reset.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.OrderLine;
import app.chart2.TradeHistoryMarker;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.service.ServiceHome;

public final class StopOrderTrigger extends SelectionAction
{
  public StopOrderTrigger(final DrawableArea area)
  {
    super(area, ChartActions.ATTACH_STOP_PROXY);
  }
  
  @Override
  protected final void processItem(final InteractiveItem item)
  {
    // Marks the chart as hovering before the delegated action runs.
    getChartPanel().setHovering(true);
    OrderPositionAction action = (OrderPositionAction) getProvider(ChartActions.ATTACH_STOP);
    action.setOrderId(null); // ensure that the position and order values are unset first
    action.setPosition((Position) null);
    // Any other item type leaves both targets cleared.
    if (item instanceof OrderLine) action.setOrderId(((OrderLine) item).getOrder().getOrderId());
    else if (item instanceof TradeHistoryMarker) 
      action.setPosition(PositionDirectory.find(((TradeHistoryMarker) item).getTradeHistory().getPositionId()));
    action.reset();
  }
  
  @Override
  protected final boolean isApplicable(final InteractiveItem item)
  {
    if (item instanceof OrderLine)
    {
      OrderLine ol = (OrderLine) item;
      MWOrder order = ol.getOrder();
      final boolean isEnabled;
      // This matches the stop action's refresh: the account must fail allowsAccountAg or the order
      // must be an entry order.
      if (!ServiceHome.allowsAccountAg(order.getAccount()) || order.isEntryOrder())
      {
        if (order.isFilled())
        {
          // A filled order qualifies only when its position exists and has no stop/trail order
          // yet.
          final Position position = PositionDirectory.find(order.getTradeId());
          if (position != null) isEnabled = (position.getStopTrailOrder() == null);
          else isEnabled = false;
        } else {
          order.resolveClosingOrders();
          // An unfilled order qualifies while no stop order is attached.
          isEnabled = (order.getStopOrder() == null);
        }
      } else isEnabled = false;

      return isEnabled;
    } else if (item instanceof TradeHistoryMarker)
    {
      TradeHistory marker = ((TradeHistoryMarker) item).getTradeHistory();
      Position position = PositionDirectory.find(marker.getPositionId());
      // A marker qualifies only for an open position that has no stop/trail order.
      if (position == null || position.isClosed()) return false;
      if (position.getStopTrailOrder() != null) return false;
      return true;
    }
    return false;
  }

  @Override
  protected final boolean usesTransaction() { return false; }
}
