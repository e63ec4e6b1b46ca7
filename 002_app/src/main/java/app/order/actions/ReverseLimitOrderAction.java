/*
 * Builds an opposite-side limit order for the selected order, shows it in an OcoOrderDialog, and
 * then queues a SubmitOrdersTask that places it with the related orders as one OCO group. The
 * price is the ticker midpoint shifted by the preset limit offset times the min tick. Here reset
 * does the whole job, and refresh uses the same enablement rules as the other OCO actions.
 */
package app.order.actions;

import app.action.ChartActions;
import app.dom.OcoOrderDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;

import java.awt.Component;
import java.util.ArrayList;

public final class ReverseLimitOrderAction extends OrderPositionAction
{
  public ReverseLimitOrderAction(final Component container)
  {
    super(container, ChartActions.ATTACH_OCO);
  }

  /** Creates a reverse limit order on this order as an OCO order. */
  @Override
  public final void reset()
  { 
    final MWOrder order = getOrder();
    final OrderAction orderAction = ((order.isBuy()) ? OrderAction.SELL : OrderAction.BUY);
    
    final MWInstrument inst = order.getInstrument();
    final OrderPreset prefs = inst.getOrderPreset();
    final Ticker ticker = Ticker.getTicker(inst);
    // For example, an offset of 4 ticks at 0.25 gives 1.0, so a SELL reverse sits at the midpoint
    // plus 1.0 and a BUY reverse at the midpoint minus 1.0.
    float limitPrice = (float) prefs.getLimitOffset() * (float) inst.getMinTick();
    
    if (orderAction == OrderAction.BUY) limitPrice = -limitPrice;
    
    final MWOrder newOrder = OrderDirectory.createLimitOrder(order.getAccountID(), inst, orderAction, inst.getDefaultTIF(),
        inst.getDefaultQuantity(), ticker.getMidpoint()+limitPrice, order.getReplayInstrument());
    newOrder.setFromDefaults();
    final OcoOrderDialog dialog = new OcoOrderDialog(getContainer(), newOrder, true);
    dialog.setVisible(true);
    // When isMovable2 reports true, nothing is queued and no orders are placed.
    if (dialog.isMovable2()) return;
   
    final ArrayList orders = new ArrayList();

    // With net orders and an OCA id, all orders sharing that id are submitted with the new one;
    // otherwise only the selected order is.
    if (!CommonUtils.isEmpty(order.getOCAId()) && usesNetOrders())
      orders.addAll(OrderDirectory.findByOCAId(order.getOCAId()));
    else orders.add(order);

    orders.add(newOrder);
    // Submission is handed to the task queue instead of running here, and the task reports any
    // error itself.
    final SubmitOrdersTask t = new SubmitOrdersTask(this, orders);
    Context.getTaskQueue().submit(t);
  }
  
  @Override
  public final void refresh()
  {
    MWOrder order = getOrder();
    if (order == null) setEnabled(false);
    else if (usesNetOrders()) setEnabled(order.isEntryOrder() && !order.isFilled());
    else setEnabled(!order.isNew() && !CommonUtils.isEmpty(order.getOCAId()) && !order.isFilled());
  }
}
