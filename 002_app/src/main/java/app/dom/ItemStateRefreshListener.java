/*
 * Queues an instrument switch when an item is selected; deselection events (state 2) and events
 * raised while the ticket is updating are dropped.
 */
package app.dom;

import com.melsanex.common.Context;

final class ItemStateRefreshListener implements java.awt.event.ItemListener
{
  final OrderTicketPanel owner;

  ItemStateRefreshListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent ev)
  {
    if ((ev.getStateChange() == 2) || (owner.updating)) return;
    Context.getTaskQueue().submitTask(new ItemStateRefreshTask(this));
  }
}
