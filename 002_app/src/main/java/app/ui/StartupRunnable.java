/*
 * Validates the license against the splash frame inside a Runnable.
 */
package app.ui;

import com.melsanex.platform.ui.startup.SplashFrame;

final class StartupRunnable implements Runnable {
   private SplashFrame startupDialog;

   StartupRunnable(SplashFrame startupDialog) {
      this.startupDialog = startupDialog;
   }

   @Override
   public final void run() {
      try {
         Startup.validateLicense(this.startupDialog);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
