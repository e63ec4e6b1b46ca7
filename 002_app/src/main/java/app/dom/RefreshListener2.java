/*
 * When an item is selected and an order exists, hands the order to the ticket's applyExpiry under
 * the updating flag, so listeners that check the flag return early during that call.
 */
package app.dom;

import com.melsanex.platform.databean.MWOrder;

final class RefreshListener2 implements java.awt.event.ItemListener
{
  private OrderTicketPanel owner;
  
  RefreshListener2(OrderTicketPanel owner)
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
      owner.applyExpiry(order);
    }    finally
    {
      owner.updating = false;
    }
  }
}
