/*
 * Attaches a stop exit to the selected order, or to the selected position when no order is
 * selected, and enables itself only while no stop is attached. For an order, it builds the stop
 * with OrderHelper.createStopExitOrder and resubmits the brackets, keeping the order's current
 * limit order alongside. For a position, it delegates to OrderHelper.createStopOrderFromPosition.
 * The callback hears false on a duplicate stop, a submission error or any thrown failure, and true
 * otherwise.
 */
package app.order.actions;

import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

public final class AttachStopOrderAction extends OrderPositionAction
{
  public AttachStopOrderAction(final Component container)
  {
    super(container, ChartActions.ATTACH_STOP);
  }

  @Override
  public final void doAction()
  {
    // an already attached stop order reports the action as not completed
    boolean stopAttached = false;
    try {
      final MWOrder order = getOrder();
      if (order != null)
      {
        // Refreshes the attached closing orders so that the duplicate check below sees the current
        // stop.
        order.resolveClosingOrders();
        if (order.getStopOrder() != null) {
          CommonUtils.AppLogger.warning("AttachStopOrderAction::executeAsync() stop order already attached!");
          stopAttached = true;
        }
        else
        {
          try
          {
            final MWOrder updOrder = OrderHelper.createStopExitOrder(order);
            // Passing getLimitOrder keeps any existing limit exit in the bracket while the new
            // stop is added.
            ServiceHome.updateOrderBrackets(order, updOrder, order.getLimitOrder(), getComponent());
          }
          catch (final Exception e)
          {
            e.printStackTrace();
            // A submission error is shown and the callback reports false.
            ComponentFactory.showError(getComponent(), e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
            if (callback != null) callback.onComplete(false);
            return;
          }
        }
      } else {
        Position pos = getPosition();
        // A null position does nothing, yet the callback below still reports true.
        if (pos != null)
        {
          OrderHelper.createStopOrderFromPosition(pos);
        }
      }
    } catch (final Throwable t) {
      if (callback != null) callback.onComplete(false);
      throw t;
    }
    // The value is inverted so that the duplicate-stop case reports false and every other path
    // that reaches here reports true.
    if (callback != null) callback.onComplete(!stopAttached);
  }
  
  @Override
  public final void refresh()
  {
    MWOrder order = getOrder();
    Position position;
    if (order == null)
    {
      position = getPosition();
      setEnabled(position != null && position.getStopTrailOrder() == null);
    } else {
      final boolean isEnabled;
      // An order is eligible when its account fails allowsAccountAg or when it is an entry order;
      // all other orders are disabled.
      if (!ServiceHome.allowsAccountAg(order.getAccount()) || order.isEntryOrder())
      {
        if (order.isFilled())
        {
          // A filled order defers to its position: the action is enabled only when that position
          // exists and has no stop/trail order.
          position = PositionDirectory.find(order.getTradeId());
          if (position != null) isEnabled = (position.getStopTrailOrder() == null);
          else isEnabled = false;
        } else {
          order.resolveClosingOrders();
          isEnabled = (order.getStopOrder() == null);
        }
      } else isEnabled = false;
        
      setEnabled(isEnabled);
    }
  }
}
