/*
 * Reverts the selected order and its two bracket orders (stop/trail and limit). A new order is
 * cancelled in the order directory and unhooked from its parent, while an existing one only drops
 * its pending changes. Afterwards the order's adjusted state is recomputed and the optional
 * callback is told whether the work succeeded, even when it throws.
 */
package app.order.actions;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import app.action.ChartActions;

import java.awt.Component;

public final class CancelOrderAction2 extends OrderPositionAction
{
  public CancelOrderAction2(Component container)
  {
    super(container, ChartActions.DISCARD_SL_ORDER);
  }

  @Override
  protected final void doAction()
  {
    MWOrder order = getOrder();
    try
    {
      if (order != null)
      {
        // Bracket children are reverted before the order itself, and a new child clears its own
        // slot on this parent.
        revertOrder(order.getStopTrailOrder());
        revertOrder(order.getLimitOrder());
      }
      revertOrder(order);
    }
    catch (Throwable e)
    {
      // On failure the state is still refreshed and the callback gets false before the throwable
      // is rethrown.
      if (order != null)
        order.updateAdjustedState();
      if (this.callback != null)
        this.callback.onComplete(false);
      throw e;
    }

    if (order != null)
      order.updateAdjustedState();
    if (this.callback != null)
      this.callback.onComplete(true);
  }

  // New orders are cancelled and detached from their parent, existing ones lose their pending changes
  private static void revertOrder(MWOrder order)
  {
    if (order == null)
      return;
    if (order.isNew())
    {
      MWOrder parent;
      if ((order.hasParent()) && ((parent = order.getParentOrder()) != null))
      {
        if ((order.isStop()) || (order.isTrail()))
          parent.setStopTrailOrder(null);
        else if (order.isLimit())
          parent.setLimitOrder(null);
      }
      OrderDirectory.cancelOrder(order.getOrderId());
    }
    else
    {
      order.discardChanges();
    }
  }

  @Override
  public final void refresh()
  {
    MWOrder order = getOrder();
    setEnabled(order != null && (order.isNew() || order.isAdjusted() || order.isStopLimitAdjusted()));
  }
}
