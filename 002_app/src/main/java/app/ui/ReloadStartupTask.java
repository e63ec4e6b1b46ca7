package app.ui;

import com.melsanex.platform.ui.startup.SplashFrame;

/**
 * Runs the startup loading step for the given startup screen,
 * printing any failure.
 */
final class ReloadStartupTask implements Runnable {
  private SplashFrame startupScreen;

  ReloadStartupTask(SplashFrame s) {
    super();
    startupScreen = s;
  }

  public final void run() {
    // Exceptions from loading are printed rather than passed to the running thread.
    try {
      Startup.loadWorkspace(startupScreen);
    } catch (Exception err) {
      err.printStackTrace();
    }
  }
}
