/*
 * Splash content task: runs the license token check, loads the workspace through AppLauncher2,
 * then checks for updates unless in offline mode. Any exception is printed and the task ends
 * without a message of its own.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.startup.SplashFrame;
import task.AbstractTask;

final class StartupTask2 extends AbstractTask {
  private SplashFrame progressWindow;

  StartupTask2(SplashFrame display) {
    this.progressWindow = display;
  }

  @Override
  public final void execute() {
    try {
      AppLauncher2.checkLicenseToken(null);
      AppLauncher2.loadWorkspace(progressWindow);

      // Check for updates
      if (!CommonUtils.isOfflineMode()) {
        UpdateManager.checkForUpdates();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
