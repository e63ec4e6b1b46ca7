/*
 * Connects all services while reporting progress to the trading listener. A workspace-quit error
 * restarts and reinitializes the services, signals marketClosed to the listener and ends the
 * session. Any other MWException is shown in a login error dialog.
 */
package app.ui;

import app.io.TradingListener;
import app.license.SessionManager;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

final class LoginTask implements Runnable {
    private TradingListener listener;

    LoginTask(TradingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ServiceHome.beginUpdates();
        try {
            // Reports the connecting message with the value 5.0 through priceChangedFor before
            // connectAll starts.
            this.listener.priceChangedFor(Messages.getString("MSG_CONNECT_TO_SERVICE"), 5.0d);
            ServiceHome.connectAll(this.listener);
        } catch (MWException e) {
            if (e.isError(ErrorCodes.E_WORKSPACE_QUIT)) {
                // A failure in startServices is ignored, so initServices and the listener
                // notification still run.
                try {
                    ServiceHome.startServices();
                } catch (Exception e2) {
                }
                ServiceHome.initServices(null);
                this.listener.marketClosed();
                try {
                    // Both paths return, so the error dialog is never shown for a workspace quit.
                    SessionManager.endSession();
                    return;
                } catch (Exception e3) {
                    return;
                }
            }
            ComponentFactory.showError(e.getMessage(), Messages.getString("TITLE_LOGIN_ERROR"));
        }
    }
}
