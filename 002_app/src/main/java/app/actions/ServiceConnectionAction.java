/*
 * Connect action for one service instance. Its label names the service, and running it calls
 * connectAll on that instance. It listens to ServiceHome status events, so it stays enabled only
 * while that instance still has something left to connect.
 */
package app.actions;

import com.melsanex.common.MWException;
import actions.BaseAction;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.awt.Component;

import javax.swing.SwingUtilities;

public final class ServiceConnectionAction extends BaseAction implements ConnectionListener2 {
   private ServiceInstance service;

   public ServiceConnectionAction(Component owner, ServiceInstance service) {
      super(owner, Messages.getString("CONNECT_SERVICE", service.getServiceInfo().getName()), null);
      this.service = service;
      // The listener is registered globally, so status events from any service, not only this one,
      // trigger a refresh.
      ServiceHome.addStatusListener(this);
      this.refresh();
   }

   @Override
   public final void disconnected(AbstractService service, String reason) {
      SwingUtilities.invokeLater(() -> {
         this.refresh();
      });
   }

   @Override
   public final void connected(AbstractService service) {
      // Both callbacks queue the refresh onto the event dispatch thread instead of refreshing on
      // the calling thread.
      SwingUtilities.invokeLater(() -> {
         this.refresh();
      });
   }

   @Override
   public final void run() {
      super.run();
      // The listener is removed after the base run, so later status changes no longer update this
      // action.
      ServiceHome.removeStatusListener(this);
   }

   @Override
   public final void doAction() throws MWException {
      // An MWException from connectAll propagates out of doAction before the refresh is queued.
      this.service.connectAll();
      SwingUtilities.invokeLater(() -> {
         this.refresh();
      });
   }

   @Override
   public final void refresh() {
      super.refresh();
      if (!ServiceHome.shouldAutoConnect()) {
         this.setEnabled(false);
      } else {
         // With auto-connect off, the action is disabled whatever this instance's connection state
         // is.
         this.setEnabled(!this.service.isAllConnected());
      }

   }
}
