/*
 * Scheduled task that, when run, has EldeRioDataProvider resubscribe its owner.
 */
package pelnebex;

import task.AbstractTask;

final class SessionTask
  extends AbstractTask
{
  private EldeRioDataProvider owner;
  
  SessionTask(EldeRioDataProvider owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void execute()
  {
    EldeRioDataProvider.resubscribe(owner);
  }
}
