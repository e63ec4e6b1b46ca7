package app.feed;

/**
 * Runs the service's quote consumption loop on the thread that executes this task.
 */
final class SessionTask implements Runnable
{
  SessionTask(ESignalService service)
  {
    owner = service;
  }

  @Override
  public final void run()
  {
    owner.consumeQuotes();
  }

  private ESignalService owner;

}
