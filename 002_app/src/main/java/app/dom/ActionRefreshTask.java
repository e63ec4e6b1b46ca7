/*
 * Queued task that runs the ticket's switchInstrument, reaching the ticket through the listener
 * that queued it.
 */
package app.dom;

import task.AbstractTask;

final class ActionRefreshTask extends AbstractTask
{
  private ActionRefreshListener owner;

  ActionRefreshTask(ActionRefreshListener owner)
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
