/*
 * Action, ChartActions.DISCONNECT by default, whose doAction calls ServiceHome.startServices while
 * the console closing flag is set. It registers as a ServiceHome connection listener in the
 * constructor and removes itself after run. After every connect, disconnect or its own action, it
 * queues a refresh on the Swing event thread. That refresh enables the action only while
 * ServiceHome.isAllConnected() is true.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;

import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;

import java.awt.Component;

import javax.swing.SwingUtilities;

public final class ServiceConnectionAction2 extends BaseAction implements ConnectionListener2 {

  public ServiceConnectionAction2(Component c) {
    this(c, ChartActions.DISCONNECT);
  }

  public ServiceConnectionAction2(Component c, CommonAction action) {
    super(c, action);
    ServiceHome.addStatusListener(this);
    refresh();
  }

  @Override
  public final void run() {
    super.run();
    ServiceHome.removeStatusListener(this);
  }
  @Override
  public final void disconnected(AbstractService svc, String errorMessage) {
    SwingUtilities.invokeLater(() -> refresh());
  }
  @Override
  public final void connected(AbstractService svc) {
    SwingUtilities.invokeLater(() -> refresh());
  }
  @Override
  public final void doAction() {
    Console.setClosing(true);
    try {
      ServiceHome.startServices();
    } finally {
      // The closing flag is cleared in finally, so it resets even when starting services throws.
      Console.setClosing(false);
    }
    SwingUtilities.invokeLater(() -> refresh());
  }
  @Override
  public final void refresh() {
    super.refresh();
    setEnabled(ServiceHome.isAllConnected());
  }

}
