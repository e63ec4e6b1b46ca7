/*
 * Bound to RELOAD_TRADE_HISTORY; reloads the simulated history through ServiceHome without first
 * deleting the stored trade history.
 */
package app.order.actions;

import actions.BaseAction;

import app.action.ChartActions;

import com.melsanex.platform.service.ServiceHome;

public final class RefreshServiceAction extends BaseAction
{
	public RefreshServiceAction(Object owner)
	{
		super(owner, ChartActions.RELOAD_TRADE_HISTORY);
	}
	
	@Override
	public final void doAction()
	{
		ServiceHome.loadSimulatedHistory();
	}

}
