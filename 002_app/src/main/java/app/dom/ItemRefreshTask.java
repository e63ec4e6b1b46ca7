/*
 * Runs on the task queue its listener submits it to, calling loadStrikes first and then
 * switchInstrument.
 */
package app.dom;

import task.AbstractTask;

final class ItemRefreshTask extends AbstractTask
{
  private ItemRefreshListener owner;

  ItemRefreshTask(ItemRefreshListener owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void execute()
  {
    owner.owner.loadStrikes();
    owner.owner.switchInstrument();
  }
}
