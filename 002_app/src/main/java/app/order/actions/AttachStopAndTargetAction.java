/*
 * Attaches a trailing stop and a limit exit to the selected order or, when no order is selected,
 * to the selected position, and enables itself only while those exits are missing. For an order,
 * doAction builds both exits from it and sends them together through
 * ServiceHome.updateOrderBrackets. For a position, it asks OrderHelper to create each exit. Each
 * path that finishes reports its outcome to the inherited callback when one is set.
 */
package app.order.actions;

import app.action.ChartActions;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

public final class AttachStopAndTargetAction extends OrderPositionAction
{
  public AttachStopAndTargetAction(final Component container)
  {
    super(container, ChartActions.ATTACH_TRAIL_LIMIT);
  }

  @Override
  protected final void doAction()
  {
    try {
      MWOrder order = getOrder();
      if (order != null)
      {
        // Brings the order's closing orders up to date before the new exits are built from it.
        order.resolveClosingOrders();
        final MWOrder sTrail = OrderHelper.createTrailStopOrder(order);
        final MWOrder tLimit = OrderHelper.createLimitExitOrder(order);
        
        try
        {
          // A failure from this call ends the method here, so the outer block never reaches the
          // success report.
          ServiceHome.updateOrderBrackets(order, sTrail, tLimit, getComponent());
        }
        catch (final Exception e)
        {
          e.printStackTrace();
          // A submission error is shown and the callback reports false.
          ComponentFactory.showError(getComponent(), e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
          if (callback != null) callback.onComplete(false);
          return;
        }
      } else {
        OrderHelper.createTrailOrderFromPosition(getPosition());
        OrderHelper.createLimitOrderFromPosition(getPosition());
      }
    } catch (final Throwable t) {
      // Any other failure still reports false before the throwable is passed on to the caller.
      if (callback != null) callback.onComplete(false);
      throw t;
    }
    // Reached only when no exception left the block, so the callback reports true.
    if (callback != null) callback.onComplete(true);
  }
  
  @Override
  public final void refresh()
  {
    Position position;
    MWOrder order = getOrder();
    // Without an order the action follows the position: it is enabled only when a position exists
    // and has neither a stop/trail order nor a limit order.
    if (order == null)
    {
      position = getPosition();
      setEnabled(position != null && position.getStopTrailOrder() == null && position.getLimitOrder() == null);
    } else {
      final boolean isEnabled;
      // An account rejected by isAccountAvailable2 keeps the action disabled, whatever state the
      // order is in.
      if (ServiceHome.isAccountAvailable2(order.getAccount()))
      {
        if (ServiceHome.allowsAccountAg(order.getAccount()) && !order.isEntryOrder())
          isEnabled = false; // when ag is allowed, we can only apply stop/exits to entry orders
        else if (order.isFilled())
        {
          // A filled order is judged by the position found under its trade id, and no position
          // found means disabled.
          position = PositionDirectory.find(order.getTradeId());
          if (position != null)
            isEnabled = position.getStopTrailOrder() == null && position.getLimitOrder() == null;
          else isEnabled = false;
        } else {
          order.resolveClosingOrders();
          // An unfilled order stays enabled while its limit order or its trail order is missing;
          // only having both attached disables it.
          isEnabled = (order.getLimitOrder() != null && order.getTrailOrder() != null) ? false : true;
        }
      } else isEnabled = false;
        
      setEnabled(isEnabled);
    }
  }
}
