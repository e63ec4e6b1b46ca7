/*
 * Reloads the listener's TrailSeries bars when run; queued on the Swing event thread after
 * reconnects.
 */
package ixlanor;

final class ReloadTask implements Runnable
{
   private TrailConnectionListener listener;
   
   ReloadTask(TrailConnectionListener listener) 
   {
      this.listener = listener; 
   }
         
   @Override
   public final void run() 
   { 
      listener.chart.reload(); 
   }
}
