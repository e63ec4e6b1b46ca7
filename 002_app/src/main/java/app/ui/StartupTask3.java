package app.ui;

/**
 * Task responsible for launching and initializing the Platform
 */
final class StartupTask3 implements Runnable
{
  public final void run()
  {
    try {
      Startup.launch();
    }
    catch(Exception e) {
      e.printStackTrace();
      System.exit(0);
    }
  }
}
