/*
 * Splash-screen login step that shows a connecting message, starts service updates and connects
 * all services. If connecting fails with E_WORKSPACE_QUIT, it marks the splash closed, refreshes
 * it and ends the session, ignoring any error from that. Any other MWException is shown in a login
 * error dialog.
 */
package app.ui;

import app.license.SessionManager;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.startup.SplashFrame;

final class LoginTask2 implements Runnable {
   private SplashFrame splash;

   LoginTask2(SplashFrame splash) {
      this.splash = splash;
   }

   @Override
   public final void run() {
      try {
         this.splash.priceChangedFor(Messages.getString("MSG_CONNECT_TO_SERVICE"), 5.0D);
         ServiceHome.beginUpdates();
         ServiceHome.connectAll(this.splash);
      } catch (MWException e) {
         if (e.isError(ErrorCodes.E_WORKSPACE_QUIT)) {
            this.splash.marketClosed();
            this.splash.refreshContent();

            try {
               SessionManager.endSession();
            } catch (Exception ignored) {
            }
         } else {
            MOptionPane.showMessageDialog(this.splash, e.getMessage(), Messages.getString("TITLE_LOGIN_ERROR"), 0);
         }
      }

   }
}
