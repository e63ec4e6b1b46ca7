package pelnebex;

import task.AbstractTask;

final class SessionTask
  extends AbstractTask
{
  private EldeRioDataProvider owner;
  
  SessionTask(EldeRioDataProvider paramEldeRioDataProvider)
  {
    owner = paramEldeRioDataProvider;
  }
  
  @Override
  public final void execute()
  {
    EldeRioDataProvider.resubscribe(owner);
  }
}
