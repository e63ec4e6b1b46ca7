/*
 * Queues an instrument switch when the stock radio fires an action while selected; the same action
 * with the radio unselected does nothing.
 */
package app.dom;

import com.melsanex.common.Context;

final class SelectionRefreshListener implements java.awt.event.ActionListener
{
  final OrderTicketPanel owner;

  SelectionRefreshListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent ev)
  {
    if (!owner.stockRadio.isSelected() ) return;
    Context.getTaskQueue().submitTask(new SelectionRefreshTask(this));
  }
}
