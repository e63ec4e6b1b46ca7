/*
 * Forwards a selected chart order line to the action registered under ATTACH_OCO_STOP, the id that
 * ReverseStopOrderAction passes to its superclass, and then calls that action's reset.
 * isApplicable mirrors that action's refresh, so only order lines it would enable for are
 * accepted.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.OrderLine;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceHome;

public final class ReverseStopTrigger extends SelectionAction
{
  public ReverseStopTrigger(DrawableArea area)
  {
    super(area, ChartActions.ATTACH_OCO_STOP_PROXY);
  }
  
  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast holds because isApplicable returns false for anything but an OrderLine.
    OrderLine ol = (OrderLine) item;
    OrderPositionAction action = (OrderPositionAction) getProvider(ChartActions.ATTACH_OCO_STOP);
    action.setOrderId(null); // ensure that the position and order values are unset first
    action.setPosition((Position) null);
    action.setOrderId(ol.getOrder().getOrderId());
    action.reset();
  }
  
  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    if (!(item instanceof OrderLine)) return false;
    OrderLine ol = (OrderLine) item;
    MWOrder o = ol.getOrder();
    // Net-order accounts accept unfilled entry orders; other accounts need an order that is not
    // new, not filled, and has an OCA id.
    if (ServiceHome.isNetOrdersAccount(o.getAccount()))
      return (o.isEntryOrder() && !o.isFilled());
    return !o.isNew() && !o.isFilled() && !CommonUtils.isEmpty(o.getOCAId());
  }

  @Override
  protected final boolean usesTransaction() { return false; }
}
