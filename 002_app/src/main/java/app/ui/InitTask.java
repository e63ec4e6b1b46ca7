/*
 * Runnable that validates the license for the splash frame and prints any exception instead of
 * letting it escape the thread.
 */
package app.ui;

import com.melsanex.platform.ui.startup.SplashFrame;

final class InitTask implements Runnable {
   private SplashFrame splash;

   InitTask(SplashFrame splash) {
      this.splash = splash;
   }

   @Override
   public final void run() {
      try {
         Startup.validateLicense(this.splash);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
