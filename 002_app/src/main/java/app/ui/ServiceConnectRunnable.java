/*
 * Connects all services behind the splash frame, which is handed to connectAll. A workspace-quit
 * error updates and refreshes the splash frame, then quits the service manager. Any other
 * MWException is shown in a login error dialog.
 */
package app.ui;

import app.license3.ServiceManager;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.startup.SplashFrame;

final class ServiceConnectRunnable implements Runnable {
   private SplashFrame splashFrame;

   ServiceConnectRunnable(SplashFrame splashFrame) {
      this.splashFrame = splashFrame;
   }

   @Override
   public final void run() {
      try {
         // Sends the connect message with 5.0 to the frame before connecting.
         this.splashFrame.priceChangedFor(Messages.getString("MSG_CONNECT_TO_SERVICE"), 5.0);
         // beginUpdates must run before connectAll in this sequence.
         ServiceHome.beginUpdates();
         ServiceHome.connectAll(this.splashFrame);
      } catch (MWException e) {
         // A quit request is not treated as a login failure and shows no dialog.
         if (e.isError(ErrorCodes.E_WORKSPACE_QUIT)) {
            this.splashFrame.marketClosed();
            this.splashFrame.refreshContent();

            try {
               // Failures while quitting are ignored because the workspace is already closing.
               ServiceManager.quit();
            } catch (Exception ignored) {
            }
         } else {
            MOptionPane.showMessageDialog(this.splashFrame, e.getMessage(), Messages.getString("TITLE_LOGIN_ERROR"), 0);
         }
      }
   }
}
