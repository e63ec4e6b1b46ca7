/*
 * Listens for data connections. When the service that connects is the one for the chart panel's
 * base instrument and its data source is ready, a ConnectedTask is queued to reload the panel's
 * data; disconnects are ignored.
 */
package app.chart;

import com.melsanex.common.Context;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

final class ConnectionListener2 implements com.melsanex.platform.service.ConnectionListener2 {
   final ChartPanel2 owner;

   ConnectionListener2(ChartPanel2 owner) {
      this.owner = owner;
   }

   @Override
   public final void connected(AbstractService service) {
      if (service == ServiceHome.getConnectionFor(this.owner.baseInstrument)) {
         if (this.owner.dataSource.isReady()) {
            Context.getTaskQueue().submit(new ConnectedTask(this));
         }
      }
   }

   @Override
   public final void disconnected(AbstractService service, String reason) {
   }
}
