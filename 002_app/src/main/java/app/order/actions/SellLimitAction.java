/*
 * Places a sell limit order at once, with no dialog, for the resolved instrument. It uses the
 * instrument's default quantity and time in force, and passes the chart's instrument as the last
 * argument to OrderDirectory.createOrder.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.InstrumentAction;
import app.chart.ChartPanel2;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;

import java.awt.Component;

public final class SellLimitAction extends InstrumentAction
{
  public SellLimitAction(Component owner)
  {
    super(owner, ChartActions.SELL);
  }
  
  @Override
  public final void doAction()
  {
  	MWInstrument instrument = resolveInstrument();
  	if (instrument == null) return;
  	OrderDirectory.createOrder(getAccountId(), instrument, OrderAction.SELL, instrument.getDefaultQuantity(), OrderType.LMT, instrument.getDefaultTIF(), getInstrument());
  }
  
	@Override
	public final void refresh()
	{
		// Override the standard enabled behavior, sell orders are disabled on Replay charts when the account is not enabled.
		ChartPanel2 chart = getDataSource();
		// Enabled with no chart, before the chart's data is ready, or when the replay account is
		// enabled; disabled on a ready replay chart whose account is not enabled. Unlike the sell
		// ticket, it does not check trading availability.
		if (chart == null || !chart.isDataReady() || chart.getReplaySettings().isAccountEnabled())
    {
    	setEnabled(true);
    	return;
    }
    setEnabled(false);
	}
}
