/*
 * Opens a sell order ticket for the instrument resolved from the chart or ticker. reset builds an
 * order typed by the instrument's preset, registers it in OrderDirectory, and shows a Swing
 * OrderDialog unless the UI runs on JavaFX. refresh applies the base rule, then on Swing also
 * checks the chart's replay settings and trading availability.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.InstrumentAction;
import app.chart.ChartPanel2;
import app.dom.OrderDialog;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;

public final class NewSellOrderAction extends InstrumentAction
{
  public NewSellOrderAction(Object owner)
  {
    super(owner, ChartActions.SELL_TICKET);
  }

  public NewSellOrderAction(Object owner, Ticker ticker)
  {
    // Refreshing after setting the ticker gives the enabled state for that ticker at once.
    this(owner);
    setTicker(ticker);
    refresh();
  }

  @Override
  public final void reset()
  {
  	MWInstrument instrument = resolveInstrument();
  	if (instrument == null) return;
  	boolean isLive = isLive();
  	
  	OrderPreset orderPreset = instrument.getOrderPreset();
  	// Defaults to a limit order when the instrument has no preset.
  	OrderType orderType = OrderType.LMT;
  	if (orderPreset != null)
  		orderType = orderPreset.getOrderType();
  	
		Account account = getAccount();
    
    // Create the order
  	MWOrder order = new MWOrder(account.getAccountID(), instrument, OrderAction.SELL, orderType);
  	// On a live chart the order also records the chart's own instrument as its replay instrument.
  	if (isLive)
  		order.setReplayInstrument(getInstrument());
  	order.setFromDefaults();
  	order.setTif(instrument.getDefaultTIF());
		order.setQuantity(instrument.getDefaultQuantity());
    OrderDirectory.createOrder(order);
    // Under JavaFX the order is already created and no Swing dialog opens.
    if (UiUtil.isJavaFx()) return;

    // Show the dialog
    OrderDialog email     = new OrderDialog(getContainer(), order);
    email.setVisible(true);
  }
  
	@Override
	public final void refresh()
	{
		// Override the standard enabled behavior, sell orders are disabled on Replay charts when the account is not enabled.
		super.refresh();
		if (UiUtil.isJavaFx()) return;

		ChartPanel2 chart = getDataSource();
		// Enabled only with no chart, before the chart's data is ready, or when the replay account
		// is enabled. Even then it also needs a resolved instrument with trading available.
		if (chart == null || !chart.isDataReady() || chart.getReplaySettings().isAccountEnabled())
    {
      if (resolveInstrument() ==  null)
    		setEnabled(false);
    	else
    		setEnabled(ServiceHome.isTradingAvailableFor(resolveInstrument()));
    	return;
    }
    setEnabled(false);
	}
}
