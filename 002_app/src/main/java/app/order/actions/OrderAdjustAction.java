/*
 * Chart-selection action that, for each applicable order line, passes the order ID to the
 * discard-order provider and runs its reset, without a transaction. A line qualifies only if its
 * order is new or adjusted, the same test that DiscardOrderAction.refresh uses.
 */
package app.order.actions;

import com.melsanex.platform.databean.MWOrder;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.OrderLine;

public final class OrderAdjustAction extends SelectionAction
{
  public OrderAdjustAction(DrawableArea area)
  {
    super(area, ChartActions.DISCARD_ORDER_PROXY);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    OrderLine orderLine = (OrderLine)item;
    OrderPositionAction action;
    (action = (OrderPositionAction) getProvider(ChartActions.DISCARD_ORDER)).setOrderId(orderLine.getOrder().getOrderId());
    action.reset();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    if (!(item instanceof OrderLine))
      return false;
    // The line's order is assumed to be non-null here.
    MWOrder order = ((OrderLine)item).getOrder();
    return (order.isNew()) || (order.isAdjusted());
  }

  @Override
  protected final boolean usesTransaction()
  {
    return false;
  }
}
