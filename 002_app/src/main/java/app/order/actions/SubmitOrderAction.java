/*
 * Transmits the selected order. A new order with children goes through
 * ServiceHome.updateOrderBrackets together with its stop/trail and limit orders; otherwise the
 * order goes alone through ServiceHome.submitOrder. The callback gets true after the call returns,
 * or false when it throws, and the error is then rethrown.
 */
package app.order.actions;

import app.action.ChartActions;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

public final class SubmitOrderAction extends OrderPositionAction
{
	public SubmitOrderAction(Component c)
	{
    super(c, ChartActions.TRANSMIT_ORDER);
    putValue("MSG_TITLE", Messages.getString("TITLE_E_SUBMIT_ORDER"));
	}

  public SubmitOrderAction(Object owner, MWOrder order)
  {
    super(owner, ChartActions.TRANSMIT_ORDER);
    putValue("MSG_TITLE", Messages.getString("TITLE_E_SUBMIT_ORDER"));
    setOrderId(order.getOrderId());
  }

  @Override
  protected final void doAction() throws MWException
  {
  	MWOrder order = getOrder();
    // With no order there is nothing to send, and the callback is not called.
    if (order == null) return;

		try
		{
	    if (order.isNew() && order.hasChildren())
	      ServiceHome.updateOrderBrackets(order, order.getStopTrailOrder(), order.getLimitOrder(), getOwner());
	    else
	    	ServiceHome.submitOrder(order, getOwner());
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
    // Disable if this order has no changes
  	MWOrder order = getOrder();
    if (order == null)
      this.setEnabled(false);
    else
    {
      // On net-orders accounts, an unchanged parent still enables the action when its stop/trail
      // or limit child is adjusted. Other accounts look only at the parent.
      if (ServiceHome.isNetOrdersAccount(order.getAccount()))
      {
      	if (order.isNew() || order.isAdjusted())
      		this.setEnabled(true);
      	else
      	{
	        MWOrder slOrder = order.getStopTrailOrder();
	        MWOrder tpOrder = order.getLimitOrder();
	        if (slOrder != null && slOrder.isAdjusted())
	        	setEnabled(true);
	        else
	        	if (tpOrder != null && tpOrder.isAdjusted())
	        		setEnabled(true);
	        	else
	        		this.setEnabled(false);
      	}
      }
      else this.setEnabled(order.isNew() || order.isAdjusted());
    }
	}	
}
