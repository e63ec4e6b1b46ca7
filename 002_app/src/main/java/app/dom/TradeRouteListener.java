/*
 * Sets the order's trade route to the route selected in the combo. It needs an order, ignores
 * deselection (state 2), and holds the updating flag so nested events return early.
 */
package app.dom;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.TradeRoute;

final class TradeRouteListener implements java.awt.event.ItemListener
{
  private OrderTicketPanel owner;
  
  TradeRouteListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent ev)
  {
    MWOrder order = owner.order;
    if (order == null) return;
    if (ev.getStateChange() == 2 || owner.updating) return;
    owner.updating = true;
    try
    {
      order.setTradeRoute((TradeRoute)owner.tradeRouteCombo.getSelectedItem());
    }    finally
    {
      owner.updating = false;
    }
  }
}
