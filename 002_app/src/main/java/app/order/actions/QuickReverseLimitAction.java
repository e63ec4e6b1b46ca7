/*
 * Places an opposite-side limit order next to the selected order as an OCO group, without showing
 * a dialog. The limit price is the ticker midpoint moved by the instrument's preset limit offset,
 * counted in ticks. Quantity and time in force come from the instrument's defaults. Submission
 * goes straight through ServiceHome.placeOCOOrders2, and errors are shown to the user.
 */
package app.order.actions;

import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public final class QuickReverseLimitAction extends OrderPositionAction
{
  public QuickReverseLimitAction(final Component container)
  {
    super(container, ChartActions.ATTACH_OCO_LIMIT);
  }

  /** Creates a reverse limit order on this order as an OCO order without prompting. */
  @Override
  public final void doAction()
  {
    final MWOrder order = getOrder();
    // The new order always takes the side opposite to the selected order.
    final OrderAction orderAction = ((order.isBuy()) ? OrderAction.SELL : OrderAction.BUY);
    
    final MWInstrument inst = order.getInstrument();
    final OrderPreset prefs = inst.getOrderPreset();
    final Ticker ticker = Ticker.getTicker(inst);
    // This converts the offset to price units: a limit offset of 4 with a min tick of 0.25 gives
    // 1.0.
    float limitPrice = (float) prefs.getLimitOffset() * (float) inst.getMinTick();

    // A BUY reverse is placed below the midpoint and a SELL reverse above it; with a midpoint of
    // 100 and an offset of 1.0, that gives 99.0 or 101.0.
    if (orderAction == OrderAction.BUY) limitPrice = -limitPrice;
    
    MWOrder newOrder = OrderDirectory.createLimitOrder(order.getAccountID(), inst, orderAction, inst.getDefaultTIF(),
        inst.getDefaultQuantity(), ticker.getMidpoint()+limitPrice, order.getReplayInstrument());
    newOrder.setFromDefaults();
    
    try
    {
      List orders = new ArrayList();
      // With net orders and an existing OCA id, every order that shares that id joins the group;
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
    // For net orders, only unfilled entry orders enable the action; otherwise the order must not
    // be new, must carry an OCA id and must be unfilled.
    MWOrder order = getOrder();
    if (order == null) setEnabled(false);
    else if (usesNetOrders()) setEnabled(order.isEntryOrder() && !order.isFilled());
    else setEnabled(!order.isNew() && !CommonUtils.isEmpty(order.getOCAId()) && !order.isFilled());
  }
}
