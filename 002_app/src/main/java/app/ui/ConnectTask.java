package app.ui;

import app.license2.SessionManager;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.startup.SplashFrame;

/**
 * Connects to the services while the startup screen is shown.
 * <p>
 * If the workspace was quit, the startup screen is closed and the
 * session is logged out; any other error is shown in a dialog.
 */
final class ConnectTask implements Runnable {
  private SplashFrame startupScreen;

  ConnectTask(SplashFrame f) {
    super();
    startupScreen = f;
  }

  public final void run() {
    try {
      // Connect to the server
      startupScreen.priceChangedFor(Messages.getString("MSG_CONNECT_TO_SERVICE"), 5.0);

      // Finish initialization
      ServiceHome.beginUpdates();
      ServiceHome.connectAll(startupScreen);
    } catch (com.melsanex.common.MWException e) {
      // Quitting the workspace is not reported as an error: the startup screen is closed and the
      // session logged out instead.
      if (e.isError(ErrorCodes.E_WORKSPACE_QUIT)) {
        startupScreen.marketClosed();
        startupScreen.refreshContent();
        // A failed logout is ignored so that the quit still completes.
        try {
          SessionManager.logout();
        } catch (Exception err) {
          // ignore
        }
      } else {
        // Any other MWException is shown to the user over the startup screen.
        MOptionPane.showMessageDialog(startupScreen, e.getMessage(), Messages.getString("TITLE_LOGIN_ERROR"), 0);
      }
    }
  }
}
