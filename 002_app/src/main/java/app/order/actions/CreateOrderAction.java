/*
 * Opens an option order dialog for the instrument and order side given at construction, prefilled
 * from the owning option chain panel.
 */
package app.order.actions;

import actions.BaseAction;

import app.optionchain.OptionChainPanel2;
import app.optionchain.OptionOrderDialog;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

public final class CreateOrderAction extends BaseAction
{
	private OptionChainPanel2 parentDialog;
	private OrderAction orderAction;
	private MWInstrument instrument;
  
  public CreateOrderAction(OptionChainPanel2 parentDialog, String title, MWInstrument inst, OrderAction orderAction)
  {
	  super(parentDialog);
		putValue(NAME, title);
		setDescription(title);
		this.parentDialog = parentDialog;
		instrument = inst;
		this.orderAction = orderAction;
  }

  @Override
  public final void reset() 
  {
    // Create the order
  	MWOrder order = new MWOrder(parentDialog.getAccountId2(), instrument, orderAction, OrderType.LMT);
  	order.setFromDefaults();
  	order.setTif(parentDialog.getTif());
		order.setQuantity(parentDialog.getQuantity());

		// The dialog receives the order unsubmitted.
		OptionOrderDialog email = new OptionOrderDialog(parentDialog, order);
		email.setVisible(true);
  }
  
	@Override
	public final void refresh()
	{
		super.refresh();
	}
}
