/*
 * Chart selection handler that hands an order line or trade history marker to the ATTACH_LIMIT
 * provider action. isApplicable mirrors that action's enable rule, so only items without a limit
 * exit qualify. processItem points the action at the item and runs it without a transaction.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.OrderLine;
import app.chart2.TradeHistoryMarker;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.service.ServiceHome;

public final class OrderFillEventHandler extends SelectionAction
{
  public OrderFillEventHandler(DrawableArea area)
  {
    super(area, ChartActions.ATTACH_LIMIT_PROXY);
  }
  
  @Override
  protected final boolean usesTransaction() { return false; }
  
  @Override
  protected final void processItem(InteractiveItem item)
  {
  	// Marks the chart as hovering before running the action.
  	getChartPanel().setHovering(true);
    OrderPositionAction action = (OrderPositionAction) getProvider(ChartActions.ATTACH_LIMIT);
    // Both targets are cleared first, so an order or position from an earlier item does not stay
    // on the shared action.
    action.setOrderId(null);
    action.setPosition(null);
    if (item instanceof OrderLine)
    	action.setOrderId(((OrderLine) item).getOrder().getOrderId());
    else if (item instanceof TradeHistoryMarker)
    {
    	TradeHistory th = ((TradeHistoryMarker) item).getTradeHistory();
    	// A marker maps to its position by position id; if none is found, the action runs with no
    	// target.
    	action.setPosition(PositionDirectory.find(th.getPositionId()));
    }
    action.run();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem di) 
  {
    if (di instanceof OrderLine)
    {
	    MWOrder order = ((OrderLine) di).getOrder();
	    if (!ServiceHome.allowsAccountAg(order.getAccount()) || order.isEntryOrder())
	    {
		    // A filled order whose position is not found falls through to false.
		    if (order.isFilled())
		    {
		      Position pos = PositionDirectory.find(order.getTradeId());
		      if (pos != null) return pos.getLimitOrder() == null;
		    }
		    else
		    {
		    	order.resolveClosingOrders();
		    	return order.getLimitOrder() == null;
		    }
	    }
    }
    else if (di instanceof TradeHistoryMarker)
    {
    	TradeHistory th = ((TradeHistoryMarker) di).getTradeHistory();
     	Position pos = PositionDirectory.find(th.getPositionId());
     	// A closed position does not qualify.
     	if (pos != null && !pos.isClosed())
     		return pos.getLimitOrder() == null;
    }
    return false;
  }
}
