/*
 * Initializes Launcher2 with the splash frame, then checks for updates unless
 * CommonUtils.skipUpdateCheck says to skip. Any exception is printed and swallowed, so a failed
 * initialization also skips the update check.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.startup.SplashFrame;

import task.AbstractTask;

final class StartupTask extends AbstractTask {
    private SplashFrame splashFrame;

    StartupTask(SplashFrame splashFrame) {
        this.splashFrame = splashFrame;
    }

    @Override
    public final void execute() {
        try {
            Launcher2.initialize(this.splashFrame);
            if (!CommonUtils.skipUpdateCheck()) {
                UpdateManager.checkForUpdates();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
