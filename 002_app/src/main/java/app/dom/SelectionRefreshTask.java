/*
 * Task run from the queue that calls switchInstrument on the ticket reached through its listener.
 */
package app.dom;

import task.AbstractTask;

final class SelectionRefreshTask extends AbstractTask
{
  private SelectionRefreshListener owner;

  SelectionRefreshTask(SelectionRefreshListener owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void execute()
  {
    owner.owner.switchInstrument();
  }
}
