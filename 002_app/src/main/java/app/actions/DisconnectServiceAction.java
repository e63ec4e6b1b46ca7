/*
 * Action titled with one service's name that calls disconnectAll on that service instance. It
 * listens for ServiceHome connection events. After each connect, disconnect or its own disconnect,
 * it queues a refresh on the Swing event thread. That refresh enables the action only while
 * service.isAllConnected() is true.
 */
package app.actions;

import actions.BaseAction;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.ui.console.Console;

import java.awt.Component;

import javax.swing.SwingUtilities;

public final class DisconnectServiceAction extends BaseAction implements ConnectionListener2 {

  /**
   * The service this action acts on, set once in the constructor.
   */
  private ServiceInstance service;

  public DisconnectServiceAction(Component c, ServiceInstance service) {
    super(c, Messages.getString("DISCONNECT_SERVICE", service.getServiceInfo().getName()), null);
    this.service = service;
    // ServiceHome keeps this listener from construction until run() removes it.
    ServiceHome.addStatusListener(this);
    refresh();
  }
  @Override
  public final void disconnected(AbstractService svc, String errorMessage) {
    // The refresh is queued with invokeLater instead of running in the thread that delivers the
    // callback.
    SwingUtilities.invokeLater(() -> refresh());
  }
  @Override
  public final void connected(AbstractService svc) {
    SwingUtilities.invokeLater(() -> refresh());
  }
  @Override
  public final void run() {
    super.run();
    // After the base run, the action stops listening, so later connection changes no longer
    // refresh it.
    ServiceHome.removeStatusListener(this);
  }
  @Override
  public final void doAction() {
    // The console closing flag is set only while disconnectAll runs. It is cleared in finally,
    // even if disconnectAll throws.
    Console.setClosing(true);
    try {
      service.disconnectAll();
    } finally {
      Console.setClosing(false);
    }
    SwingUtilities.invokeLater(() -> refresh());
  }
  @Override
  public final void refresh() {
    super.refresh();
    setEnabled(service.isAllConnected());
  }


}
