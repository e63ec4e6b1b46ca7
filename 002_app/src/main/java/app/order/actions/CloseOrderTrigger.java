/*
 * Reacts to a chart selection by passing an order line or a trade history marker to the action
 * registered under ATTACH_STOP_LIMIT, the id that ClosePositionAction2 passes to its superclass.
 * isApplicable decides which items qualify. processItem loads the target into that action and
 * calls its reset. An order line sets an order id, and a marker sets the position found by its
 * position id.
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

public final class CloseOrderTrigger extends SelectionAction
{
  public CloseOrderTrigger(final DrawableArea area)
  {
    super(area, ChartActions.ATTACH_STOP_LIMIT_PROXY);
  }
  
  @Override
  protected final void processItem(final InteractiveItem item)
  {
    // Marks the chart as hovering before the delegated action runs.
    getChartPanel().setHovering(true);
    // The provider is cast to OrderPositionAction, so whatever is registered under this id must
    // extend it.
    OrderPositionAction action = (OrderPositionAction) getProvider(ChartActions.ATTACH_STOP_LIMIT);
    action.setOrderId(null); // ensure that the position and order values are unset first
    action.setPosition((Position) null);
    // An item that is neither an order line nor a marker leaves both targets cleared when reset
    // runs.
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
      // This is the same rule as the action's refresh: the account must fail allowsAccountAg or
      // the order must be an entry order.
      if (!ServiceHome.allowsAccountAg(order.getAccount()) || order.isEntryOrder())
      {
        final boolean isFilled = order.isFilled();
        if (isFilled)
        {
          final Position tmpPos = PositionDirectory.find(order.getTradeId());
          if (tmpPos != null)
            isEnabled = (tmpPos.getStopTrailOrder() == null && tmpPos.getLimitOrder() == null);
          else isEnabled = false;
        } else {
          order.resolveClosingOrders();
          // An unfilled order qualifies unless both a limit order and a stop order are already
          // attached.
          isEnabled = (order.getLimitOrder() != null && order.getStopOrder() != null) ? false : true;
        }
      } else isEnabled = false;
      return isEnabled;
    } else if (item instanceof TradeHistoryMarker)
    {
      TradeHistory marker = ((TradeHistoryMarker) item).getTradeHistory();
      Position position = PositionDirectory.find(marker.getPositionId());
      // A marker qualifies only for an open position that has neither a stop/trail order nor a
      // limit order; a missing or closed position fails.
      if (position == null || position.isClosed()) return false;
      else
      {
        if (position.getStopTrailOrder() != null || position.getLimitOrder() != null) return false;
        return true;
      }
    }
    // Any other kind of item is never applicable.
    return false;
  }

  @Override
  protected final boolean usesTransaction() { return false; }
}
