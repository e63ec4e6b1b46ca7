/*
 * Removes the selected order from OrderDirectory, but only once it is filled; refresh enables the
 * action under the same condition.
 */
package app.order.actions;

import app.action.ChartActions;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.awt.Component;

public final class RemoveOrderAction extends OrderPositionAction
{
  public RemoveOrderAction(Component owner)
	{
    super(owner, ChartActions.REMOVE_FILLED_ORDER);
	}
  
  @Override
  protected final void doAction()
  {
		try
		{
			MWOrder order = getOrder();
	  	// A missing or unfilled order is not removed, and the callback gets false.
	  	if (order == null || !order.isFilled())
	  	{
	  		if (callback != null) callback.onComplete(false);
	  		return;
	  	}
	  	OrderDirectory.removeOrder(order);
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
      setEnabled(false);
    else
      setEnabled(order.isFilled());
	}	
}
