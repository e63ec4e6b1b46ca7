/*
 * Removes from OrderDirectory the filled orders of the instrument shown in the action's chart data
 * source. The instrument is read at the moment the action runs.
 */
package app.order.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

import com.melsanex.platform.databean.OrderDirectory;

import java.awt.Component;

public final class RemoveFilledOrdersAction extends ChartAction
{
  public RemoveFilledOrdersAction(Component owner)
	{
    super(owner, ChartActions.REMOVE_FILLED_ORDERS);
	}
  
  @Override
  public final void doAction()
  {
  	ChartPanel2 chart = getDataSource();
  	OrderDirectory.removeFilledOrders(chart.getInstrument3());
  }
  
}
