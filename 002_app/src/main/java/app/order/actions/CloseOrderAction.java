/*
 * Acts on a chart order line by passing its order ID to the provider registered for the
 * order-ticket action and calling that action's reset. It runs outside a transaction, and refresh
 * disables it when the selected line's order is filled.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.OrderLine;

public final class CloseOrderAction extends SelectionAction
{
  public CloseOrderAction(DrawableArea area)
  {
    super(area, ChartActions.EDIT_ORDER_PROXY);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast assumes that every processed item is an OrderLine.
    OrderLine orderLine = (OrderLine)item;
    OrderPositionAction action;
    (action = (OrderPositionAction) getProvider(ChartActions.EDIT_ORDER_TICKET)).setOrderId(orderLine.getOrder().getOrderId());
    action.reset();
  }

  @Override
  protected final boolean usesTransaction()
  {
    return false;
  }

  @Override
  public final void refresh()
  {
    super.refresh();
    if (getStyle2() == null)
      return;
    OrderLine orderLine;
    if ((orderLine = (OrderLine)getStyle2()).getOrder() == null)
      return;
    setEnabled(!orderLine.getOrder().isFilled());
  }
}
