/*
 * Splash-window task that initializes the license with null, runs Startup.loadWorkspace and then,
 * outside dev mode, checks for updates; any exception is printed and swallowed.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.Launcher;
import com.melsanex.platform.ui.startup.SplashFrame;

import app.license3.License;
import task.AbstractTask;

final class WorkspaceLoadTask extends AbstractTask
{
  private SplashFrame startupWindow;

  WorkspaceLoadTask(SplashFrame startupWindow) {
    this.startupWindow = startupWindow;
  }

  @Override
  public final void execute()
  {
    try
    {
      Launcher.initLicense((License)null);
      Startup.loadWorkspace(startupWindow);
      // In dev mode, loadWorkspace runs its own update check instead.
      if (!CommonUtils.isDevMode())
        UpdateManager.checkForUpdates();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
