/*
 * Attaches a take-profit limit exit to the selected order or, when no order is selected, to the
 * selected position. The action stays enabled only while no limit exit exists. For an order, the
 * exit comes from OrderHelper.createLimitExitOrder and is sent with the current stop/trail child
 * through ServiceHome.updateOrderBrackets. When a callback is set, it gets true on success and
 * false on each failure path.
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

public final class AttachLimitOrderAction extends OrderPositionAction
{
  public AttachLimitOrderAction(Component owner) 
  {
    super(owner, ChartActions.ATTACH_LIMIT);
  }

  @Override
  public final void doAction() 
  {
  	String msg;
		try
		{
			MWOrder order = getOrder();
			if (order != null)
			{
				// Resolve latest orders
				order.resolveClosingOrders();
	  		if (order.getLimitOrder() != null)
	  		{
	  			CommonUtils.log.warning("AttachLimitOrderAction::executeAsync() limit order already attached!");
		    	if (callback != null) callback.onComplete(false);
		  		return;
	  		}

	  		try
	  		{
	  			// The existing stop/trail order is passed back unchanged, so the bracket update
	  			// keeps it next to the new limit.
	  			ServiceHome.updateOrderBrackets(order, order.getStopTrailOrder(), OrderHelper.createLimitExitOrder(order), getComponent());
	  		}
	      catch (Exception ex)
	      {
	        ex.printStackTrace();
	        msg = ex.getMessage();
    	  	ComponentFactory.showError(getComponent(), msg, Messages.getString("TITLE_E_SUBMIT_ORDER"));
    	  	if (callback != null) callback.onComplete(false);
    	  	return;
	      }
			}
			else if (getPosition() != null)
			{
				OrderHelper.createLimitOrderFromPosition(getPosition());
			}
    	if (callback != null) callback.onComplete(true);
		}
		catch (Throwable e)
		{ 
     	if (callback != null) callback.onComplete(false);
			throw e;
		}
  }

	@Override
	public final void refresh() 
	{
		MWOrder order = getOrder();
    if (order == null)
    {
    	Position position = getPosition();
    	setEnabled(position != null && position.getLimitOrder() == null);
    	return;
    }
    
    boolean enabled = false;
    // Disabled when ServiceHome.allowsAccountAg accepts the account and the order is not an entry
    // order. A filled order defers to its position, found by trade id, and stays disabled if none
    // is found.
    if (ServiceHome.allowsAccountAg(order.getAccount()) && !order.isEntryOrder())
    	enabled = false;
    else
    	if (order.isFilled())
    	{
    		Position position = PositionDirectory.find(order.getTradeId());
    		if (position != null) enabled = position.getLimitOrder() == null;
    	}
    	else
      {
      	order.resolveClosingOrders();
    		enabled = order.getLimitOrder() == null;
      }
    setEnabled(enabled);
	}	
}
