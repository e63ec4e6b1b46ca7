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
    MWOrder localMWOrder = getOrder();
    try
    {
      if (localMWOrder != null)
      {
        // Children go first: reverting a new child clears its slot on the parent, and then the
        // parent itself is reverted.
        revertOrder(localMWOrder.getStopTrailOrder());
        revertOrder(localMWOrder.getLimitOrder());
      }
      // revertOrder ignores null, so without an order the callback still gets true.
      revertOrder(localMWOrder);
    }
    catch (Throwable e)
    {
      // On failure the adjusted state is still refreshed and the callback gets false before the
      // error is rethrown.
      if (localMWOrder != null)
        localMWOrder.updateAdjustedState();
      if (this.callback != null)
        this.callback.onComplete(false);
      throw e;
    }

    if (localMWOrder != null)
      localMWOrder.updateAdjustedState();
    if (this.callback != null)
      this.callback.onComplete(true);
  }

  // New orders are cancelled and detached from their parent, existing ones lose their pending changes
  private static void revertOrder(MWOrder paramMWOrder)
  {
    if (paramMWOrder == null)
      return;
    if (paramMWOrder.isNew())
    {
      MWOrder localMWOrder;
      if ((paramMWOrder.hasParent()) && ((localMWOrder = paramMWOrder.getParentOrder()) != null))
      {
        // Only stop, trail and limit children are unlinked; a new child of any other type is still
        // cancelled.
        if ((paramMWOrder.isStop()) || (paramMWOrder.isTrail()))
          localMWOrder.setStopTrailOrder(null);
        else if (paramMWOrder.isLimit())
          localMWOrder.setLimitOrder(null);
      }
      OrderDirectory.cancelOrder(paramMWOrder.getOrderId());
    }
    else
    {
      paramMWOrder.discardChanges();
    }
  }

  @Override
  public final void refresh()
  {
    MWOrder localMWOrder = getOrder();
    // Unlike discard, this is also enabled when only the stop-limit part has been adjusted.
    setEnabled(localMWOrder != null && (localMWOrder.isNew() || localMWOrder.isAdjusted() || localMWOrder.isStopLimitAdjusted()));
  }
}
