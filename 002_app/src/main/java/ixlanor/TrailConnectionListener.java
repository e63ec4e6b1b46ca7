/*
 * Watches service connection events for one TrailSeries; on connect it queues a bar reload on the
 * Swing event thread unless the last bar still ends in the future or the series is disposed.
 * Disconnects are ignored.
 */
package ixlanor;

import app.bar.Bar;

import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;

import javax.swing.SwingUtilities;

final class TrailConnectionListener implements ConnectionListener2
{
   final TrailSeries chart;
   
      TrailConnectionListener(TrailSeries chart)
      {
         this.chart = chart;
      }
      
      @Override
      public final void connected(AbstractService svc) 
      {
         // TrailSeries.dispose nulls series, so a connect event arriving after disposal does
         // nothing.
         if (chart.series == null) return;
         // Last bar exists and is current (not lagging) OR the series has been disposed
         Bar bar = chart.series.getLastBar2();
         if ((bar != null && bar.getEndTime() > ServiceHome.getCurrentTime())
              || chart.series.isDisposed())
         {
            return;
         }
         // Invoke reload on UI thread
         SwingUtilities.invokeLater( new ReloadTask(this) );
      }
      
      @Override
      public final void disconnected(AbstractService svc, String reason) 
      {}
}
