/*
 * Asks every loaded ticker's instrument to refresh itself. One instrument failing does not stop
 * the rest.
 */
package app.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Ticker;
import task.AbstractTask;

import java.util.HashSet;
import java.util.Iterator;

final class TickerRefreshTask extends AbstractTask {
   @Override
   public final void execute() {
      HashSet tickers;
      // Iterates a HashSet copy rather than the returned collection, which also drops equal
      // duplicates.
      Iterator it = (tickers = new HashSet(Ticker.getAllLoadedTickers())).iterator();

      while(it.hasNext()) {
         Ticker ticker = (Ticker)it.next();

         try {
            ComponentFactory.refreshInstrument(ticker.getInstrument());
         } catch (Exception ignored) {
         }
      }

   }
}
