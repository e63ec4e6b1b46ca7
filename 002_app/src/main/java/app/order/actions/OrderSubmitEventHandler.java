/*
 * Chart selection handler that transmits an order line's order: it points the TRANSMIT_ORDER
 * provider action at the order id and runs it.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.OrderLine;

import com.melsanex.platform.databean.MWOrder;

public final class OrderSubmitEventHandler extends SelectionAction
{
  public OrderSubmitEventHandler(DrawableArea area)
  {
    super(area, ChartActions.TRANSMIT_ORDER_PROXY);
  }
  
  @Override
  protected final boolean usesTransaction() { return false; }
  
  @Override
  protected final void processItem(InteractiveItem item)
  {
  	// The cast holds because isApplicable accepts only OrderLine items.
  	OrderLine oi = (OrderLine) item;
    OrderPositionAction action = (OrderPositionAction) getProvider(ChartActions.TRANSMIT_ORDER);
    action.setOrderId(oi.getOrder().getOrderId());
    action.run();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem di) 
  {
    if (!(di instanceof OrderLine)) return false;
    
  	OrderLine oi = (OrderLine) di;
    MWOrder o = (oi).getOrder();
    // Only new or adjusted orders qualify, since an unchanged order has nothing to send.
    if (!o.isNew() && !o.isAdjusted())
    	return false;
    return true;
  }
}
