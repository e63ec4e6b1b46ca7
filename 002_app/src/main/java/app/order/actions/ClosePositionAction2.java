/*
 * Attaches a stop exit and a limit exit together to the selected order, or to the selected
 * position when no order is selected. For an order, both exits are built from it and submitted in
 * one ServiceHome.updateOrderBrackets call. For a position, OrderHelper creates a stop order and
 * then a limit order. refresh enables the action under the same rules that CloseOrderTrigger
 * applies to chart items.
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

public final class ClosePositionAction2 extends OrderPositionAction
{
  public ClosePositionAction2(final Component container)
  {
    super(container, ChartActions.ATTACH_STOP_LIMIT);
  }

  @Override
  protected final void doAction()
  {
    try {
      MWOrder order = getOrder();
      if (order != null)
      {
        try
        {
          // Closing orders are resolved inside the inner try, so a failure here is also shown as a
          // submission error.
          order.resolveClosingOrders();
          final MWOrder sLimit = OrderHelper.createStopExitOrder(order);
          final MWOrder tLimit = OrderHelper.createLimitExitOrder(order);
          ServiceHome.updateOrderBrackets(order, sLimit, tLimit, getComponent());
        }
        catch (final Exception e)
        {
          // A submission error is shown to the user and the callback reports false.
          e.printStackTrace();
          ComponentFactory.showError(getComponent(), e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
          if (callback != null) callback.onComplete(false);
          return;
        }
      }
      else
      {
        // These are two separate calls: if the limit call throws, the stop call has already run,
        // and the outer catch reports false.
        OrderHelper.createStopOrderFromPosition(getPosition());
        OrderHelper.createLimitOrderFromPosition(getPosition());
      }
    } catch (final Throwable t) {
      // Failures not caught above still report false before they are rethrown.
      if (callback != null) callback.onComplete(false);
      throw t;
    }
    if (callback != null) callback.onComplete(true);
  }
  
  @Override
  public final void refresh()
  {
    Position position;
    MWOrder order = getOrder();
    if (order == null)
    {
      position = getPosition();
      // Without an order, a position qualifies only if it exists and has neither a stop/trail
      // order nor a limit order.
      setEnabled(position != null && position.getStopTrailOrder() == null && position.getLimitOrder() == null);
    } else {
      final boolean isEnabled;
      // No account availability check is made here; eligibility depends only on allowsAccountAg
      // and on whether the order is an entry order.
      if (!ServiceHome.allowsAccountAg(order.getAccount()) || order.isEntryOrder())
      {
        final boolean isFilled = order.isFilled();
        if (isFilled)
        {
          position = PositionDirectory.find(order.getTradeId());
          if (position != null)
            isEnabled = (position.getStopTrailOrder() == null && position.getLimitOrder() == null);
          else isEnabled = false;
        } else {
          order.resolveClosingOrders();
          // An unfilled order stays enabled until both a limit order and a stop order are
          // attached.
          isEnabled = (order.getLimitOrder() != null && order.getStopOrder() != null) ? false : true;
        }
      } else isEnabled = false;
        
      setEnabled(isEnabled);
    }
  }
}
