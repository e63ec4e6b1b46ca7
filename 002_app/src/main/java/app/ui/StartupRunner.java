package app.ui;

/** Runs the startup on the event thread. */
final class StartupRunner implements Runnable
{
   @Override
   public final void run()
   {
      try
      {
         AppLauncher.runStartup();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         System.exit(0);
      }
   }
}
