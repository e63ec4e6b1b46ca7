/*
 * Queues an instrument switch on the task queue when the option radio fires an action while
 * selected; other actions are ignored.
 */
package app.dom;

import com.melsanex.common.Context;

final class ActionRefreshListener implements java.awt.event.ActionListener
{
  final OrderTicketPanel owner;

  ActionRefreshListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent ev)
  {
    if (!owner.optionRadio.isSelected() ) return;
    Context.getTaskQueue().submitTask(new ActionRefreshTask(this));
  }


}
