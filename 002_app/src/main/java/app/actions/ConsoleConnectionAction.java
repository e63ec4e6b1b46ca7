/*
 * Lays out the active chart dock's side panels when run. It also tracks connection state: it
 * registers with ServiceHome as a status listener and recomputes its enabled flag whenever a
 * service connects or disconnects.
 */
package app.actions;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;

import java.awt.Component;

import javax.swing.SwingUtilities;

public final class ConsoleConnectionAction extends BaseAction implements ConnectionListener2 {
   public ConsoleConnectionAction(Component owner) {
      this(owner, ChartActions.CONNECT);
   }

   public ConsoleConnectionAction(Component owner, CommonAction action) {
      super(owner, action);
      // Registration happens in the constructor, so each instance stays a listener until run
      // removes it.
      ServiceHome.addStatusListener(this);
      this.refresh();
   }

   @Override
   public final void disconnected(AbstractService service, String reason) {
      // Disconnect callbacks queue the refresh onto the event dispatch thread, whereas connected
      // refreshes on whichever thread delivers the event.
      SwingUtilities.invokeLater(() -> {
         this.refresh();
      });
   }

   @Override
   public final void connected(AbstractService service) {
      this.refresh();
   }

   @Override
   public final void run() {
      super.run();
      // The listener is removed after the base run, so later status changes no longer update this
      // action.
      ServiceHome.removeStatusListener(this);
   }

   @Override
   public final void doAction() {
      Console.getActiveChartDock().layoutSidePanels();
      SwingUtilities.invokeLater(() -> {
         this.refresh();
      });
   }

   @Override
   public final void refresh() {
      super.refresh();
      // Disabled whenever auto-connect is off; otherwise enabled only while at least one service
      // is not connected.
      if (!ServiceHome.shouldAutoConnect()) {
         this.setEnabled(false);
      } else {
         this.setEnabled(!ServiceHome.isAllConnected());
      }

   }
}
