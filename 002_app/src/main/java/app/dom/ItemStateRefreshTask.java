/*
 * Queued task that calls switchInstrument on the ticket held by the listener that created it.
 */
package app.dom;

import task.AbstractTask;

final class ItemStateRefreshTask extends AbstractTask
{
  private ItemStateRefreshListener owner;

  ItemStateRefreshTask(ItemStateRefreshListener owner)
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
