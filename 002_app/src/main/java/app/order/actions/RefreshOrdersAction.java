/*
 * Bound to RELOAD_ORDERS; asks OrderDirectory to refresh its orders, takes no input and reports
 * nothing back.
 */
package app.order.actions;

import actions.BaseAction;

import app.action.ChartActions;

import com.melsanex.platform.databean.OrderDirectory;

public final class RefreshOrdersAction extends BaseAction
{
	public RefreshOrdersAction(Object owner)
	{
		super(owner, ChartActions.RELOAD_ORDERS);
	}
	
	@Override
	public final void doAction()
	{
		OrderDirectory.refreshOrders();
	}

}
