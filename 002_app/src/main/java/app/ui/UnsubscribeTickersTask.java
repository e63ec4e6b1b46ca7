/*
 * Task that unsubscribes the instrument of every loaded ticker, continuing past any failure.
 */
package app.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Ticker;

import java.util.HashSet;
import java.util.Iterator;

import task.AbstractTask;

final class UnsubscribeTickersTask extends AbstractTask {
   @Override
   public final void execute() {
      // Walks a HashSet copy, so changes to the loaded tickers during unsubscribing do not disturb
      // the loop, and duplicate tickers are visited once.
      Iterator it = (new HashSet(Ticker.getAllLoadedTickers())).iterator();

      while(it.hasNext()) {
         Ticker ticker = (Ticker)it.next();

         try {
            ComponentFactory.unsubscribe(ticker.getInstrument());
         } catch (Exception ignored) {
         }
      }

   }
}
