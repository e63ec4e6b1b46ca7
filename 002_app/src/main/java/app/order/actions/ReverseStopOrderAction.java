/*
 * Places a stop order beside the selected order as an OCO group, without prompting. The stop takes
 * the same side as the selected order and is priced at the ticker midpoint moved by the preset
 * stop offset in ticks. It uses the instrument's default quantity and time in force. Orders go
 * straight to ServiceHome.placeOCOOrders2, and errors are shown to the user.
 */
package app.order.actions;

import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public final class ReverseStopOrderAction extends OrderPositionAction
{
  public ReverseStopOrderAction(final Component container)
  {
    super(container, ChartActions.ATTACH_OCO_STOP);
  }

  /** Creates a reverse stop order on this order as an OCO order without prompting. */
  @Override
  public final void doAction()
  {
    final MWOrder order = getOrder();
    // Unlike the limit variants, the side is copied from the selected order instead of being
    // reversed.
    final OrderAction orderAction = ((order.isBuy()) ? OrderAction.BUY : OrderAction.SELL);
    
    final MWInstrument inst = order.getInstrument();
    final OrderPreset prefs = inst.getOrderPreset();
    final Ticker ticker = Ticker.getTicker(inst);
    // A stop offset of 4 with a min tick of 0.25 gives 1.0.
    float stopPrice = (float) prefs.getStopOffset() * (float) inst.getMinTick();

    // BUY stops sit above the midpoint and SELL stops below it; with a midpoint of 100 and an
    // offset of 1.0, that gives 101.0 or 99.0.
    if (orderAction == OrderAction.SELL) stopPrice = -stopPrice;

    MWOrder newOrder = OrderDirectory.createStopOrder(order.getAccountID(), inst, orderAction, inst.getDefaultTIF(),
        inst.getDefaultQuantity(), ticker.getMidpoint() + stopPrice, order.getReplayInstrument());
    newOrder.setFromDefaults();
    // The aux price is set to the same value as the stop price passed to createStopOrder.
    newOrder.setAdjustedAuxPrice(ticker.getMidpoint() + stopPrice);
    
    try
    {
      List orders = new ArrayList();
      // For net-order accounts with an OCA id, every order sharing that id joins the group;
      // otherwise only the selected order does.
      if (!CommonUtils.isEmpty(order.getOCAId()) && usesNetOrders())
        orders.addAll(OrderDirectory.findByOCAId(order.getOCAId()));
      else orders.add(order);
      orders.add(newOrder);
      
      ServiceHome.placeOCOOrders2(orders, getContainer());
    }
    catch (Exception e)
    {
      ComponentFactory.showError(getComponent(), e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
    }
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
