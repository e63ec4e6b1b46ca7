/*
 * Transmits pending edits of an order and its two bracket children: first the parent, then the
 * stop/trail order, then the limit exit. Each new order is placed and each adjusted one is
 * modified. A reject code on any of them shows an error and stops before the next. The finally
 * block updates the adjusted state and reports success to the callback; success is true only when
 * every step got through.
 */
package app.order.actions;

import app.action.ChartActions;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

public final class ModifyOrderAction extends OrderPositionAction
{
	public ModifyOrderAction(Component c)
	{
    super(c, ChartActions.TRANSMIT_SL_ORDER);
    putValue("MSG_TITLE", Messages.getString("TITLE_E_SUBMIT_ORDER"));
	}

  @Override
  protected final void doAction()
  {
  	MWOrder order = getOrder();
    if (order == null)
    {
    	if (order != null) order.updateAdjustedState();
    	if (callback != null) callback.onComplete(false);
  		return;
    }

		boolean success = false;
		try
		{
		  // An order that is neither new nor adjusted is not sent, but its children are still
		  // checked.
		  if (order.isNew()) 
		    ServiceHome.placeOrder2(order, getComponent());
		  else 
		  	if (order.isAdjusted()) 
		  		ServiceHome.modifyOrder3(order);

		  if (!CommonUtils.isEmpty(order.getRejectCode()))
	  	{
	      ComponentFactory.showError(getComponent(), 
	          Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()),
	          Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()));
	  		// Returning here leaves success false, so the finally block reports failure to the
	  		// callback.
	  		return;
	    }

		  // Now the OCO orders
			MWOrder oco = order.getStopTrailOrder();
		  // A child that is neither new nor adjusted is skipped without a call to the service.
		  if (oco != null && (oco.isAdjusted() || oco.isNew()))
		  {
		    if (oco.isNew())
		      ServiceHome.placeOrder2(oco, getComponent());
		    else
		    	ServiceHome.modifyOrder3(oco);

		    if (!CommonUtils.isEmpty(oco.getRejectCode()))
		  	{
		      ComponentFactory.showError(getComponent(), 
		          Messages.getString("MSG_ORDER_REJECTED", oco.getRejectCode(), oco.getRejectReason()),
		          Messages.getString("TITLE_ORDER_REJECTED", oco.getRejectCode()));
		  		return;
		    }
		  }

		  // Now the Limit 
			MWOrder exitOrder = order.getLimitOrder();
		  if (exitOrder != null && (exitOrder.isAdjusted() || exitOrder.isNew()))
		  {
		    if (exitOrder.isNew())
		      ServiceHome.placeOrder2(exitOrder, getComponent());
		    else 
		    	ServiceHome.modifyOrder3(exitOrder);

		    if (!CommonUtils.isEmpty(exitOrder.getRejectCode()))
		  	{
		      ComponentFactory.showError(getComponent(), 
		          Messages.getString("MSG_ORDER_REJECTED", exitOrder.getRejectCode(), exitOrder.getRejectReason()),
		          Messages.getString("TITLE_ORDER_REJECTED", exitOrder.getRejectCode()));
		  		return;
		    }
		  }

    	success = true;
		}
		catch (MWException e)
		{
      ComponentFactory.showError(getComponent(), e.getMessage(), getDialogTitle());
      return;
		}
		finally
		{
	  	if (order != null) order.updateAdjustedState();
			if (callback != null) callback.onComplete(success);
		}
  }
  
	@Override
	public final void refresh()
	{
    // Disable if this order has no changes
  	MWOrder order = getOrder();
    // Enabled for a new order, an adjusted one, or one whose stop-limit part is adjusted; disabled
    // when there is no order.
    setEnabled(order != null && (order.isNew() || order.isAdjusted() || order.isStopLimitAdjusted()));
	}	
}
