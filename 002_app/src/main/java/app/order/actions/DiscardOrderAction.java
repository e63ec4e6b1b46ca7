/*
 * Discards the selected order through the order directory and reports success to an optional
 * callback. It is enabled only for new or adjusted orders.
 */
package app.order.actions;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import app.action.ChartActions;

import java.awt.Component;

public final class DiscardOrderAction extends OrderPositionAction
{
  public DiscardOrderAction(Component container)
  {
    super(container, ChartActions.DISCARD_ORDER);
  }

  public DiscardOrderAction(Object owner, MWOrder order)
  {
    super(owner, ChartActions.DISCARD_ORDER);
    // The order must be non-null here, because its ID is read immediately.
    setOrderId(order.getOrderId());
  }

  @Override
  protected final void doAction()
  {
    MWOrder order;
    // With no order, nothing is discarded and the callback is not invoked.
    if ((order = getOrder()) == null)
      return;
    OrderDirectory.discardOrder(order);
    if (this.callback != null)
      this.callback.onComplete(true);
  }

  @Override
  public final void refresh()
  {
    MWOrder order = getOrder();
    setEnabled(order != null && (order.isNew() || order.isAdjusted()));
  }
}
