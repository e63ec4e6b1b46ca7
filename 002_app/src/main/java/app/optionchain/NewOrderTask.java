/*
 * Opens an OptionOrderDialog for a new limit order, buy or sell, on the ticker's instrument, using
 * the chain config's account, tif and quantity.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;

final class NewOrderTask implements Runnable
{
  private OrderCellRenderer owner;
  private Ticker ticker;
  private boolean buy;
  
  NewOrderTask(OrderCellRenderer owner, Ticker ticker, boolean buy)
  {
    this.owner = owner;
    this.ticker = ticker;
    this.buy = buy;
  }
  
  @Override
  public final void run()
  { try
    {
      MWOrder order = new MWOrder(owner.owner.config.getAccountId2(), ticker.getInstrument(), buy ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, Enums.OrderType.LMT);
      // Defaults are applied before the config's tif and quantity, so for those two fields the
      // config values are the ones kept.
      order.setFromDefaults();
      order.setTif(owner.owner.config.getTif());
      order.setQuantity(owner.owner.config.getQuantity());
      OptionOrderDialog dialog = new OptionOrderDialog(owner.owner.config, order);
      dialog.setVisible(true);
    }
    catch(Exception e) { e.printStackTrace(); }  
  }
}
