/*
 * Purges all stored trade history and then reloads the simulated history through ServiceHome. The
 * reload runs only if the deletion returned without an MWException.
 */
package app.order.actions;

import com.melsanex.common.MWException;
import actions.BaseAction;

import app.action.ChartActions;

import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.ServiceHome;

public final class DeleteTradeHistoryAction extends BaseAction
{
	public DeleteTradeHistoryAction(Object owner)
	{
		super(owner, ChartActions.PURGE_TRADE_HISTORY);
	}
	
	@Override
	public final void doAction() throws MWException
	{
		TradeHistoryDirectory.deleteAll();
		ServiceHome.loadSimulatedHistory();
	}

}
