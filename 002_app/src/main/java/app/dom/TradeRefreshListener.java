/*
 * Queues an instrument switch on the task queue when a new item is selected, skipping deselection
 * and changes made while the ticket is updating.
 */
package app.dom;

import com.melsanex.common.Context;

final class TradeRefreshListener implements java.awt.event.ItemListener
{
  final OrderTicketPanel owner;

  TradeRefreshListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent ev)
  {
    if ((ev.getStateChange() == 2) || (owner.updating)) return;
    Context.getTaskQueue().submitTask(new TradeRefreshTask(this));
  }
}
