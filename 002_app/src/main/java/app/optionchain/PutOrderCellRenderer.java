/*
 * Order cell renderer for put columns; it looks up orders by the option's put instrument.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.util.List;

public final class PutOrderCellRenderer extends OrderCellRenderer
{
  public PutOrderCellRenderer(OptionChainTableModel owner)
  {
    super(owner);
  }
  
  @Override
  protected final MWOrder findOrder(CallPutOption opt)
  {
    // With no put ticker or no orders it returns null, which draws the Buy/Sell split.
    if (opt == null || opt.getPutTicker() == null) return null;
    MWInstrument instrument = opt.getPutTicker().getInstrument();
    List<MWOrder> orders = OrderDirectory.findOrders(instrument);
    if (CommonUtils.isEmpty(orders)) return null;
    // Only the first order is used; if its parent is active and on the same instrument, the parent
    // is shown instead.
    MWOrder order = orders.get(0);
    MWOrder parent = order.getParentOrder();
    if (parent != null && parent.isActive() && parent.getInstrument().equals(instrument))
      return parent;
    return order;
  }
}
