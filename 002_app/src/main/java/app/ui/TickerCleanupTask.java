/*
 * Releases, through the component factory, the component for the instrument of every loaded
 * ticker, handling each ticker in its own try block.
 */
package app.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Ticker;
import java.util.HashSet;
import java.util.Iterator;
import task.AbstractTask;

final class TickerCleanupTask extends AbstractTask {
  public final void execute() {
    // The loop reads a HashSet copy made here, not the collection returned by Ticker.
    java.util.HashSet tickers = new java.util.HashSet(Ticker.getAllLoadedTickers());
    Iterator iter = tickers.iterator();
    while (iter.hasNext()) {
      Ticker ticker = (Ticker) iter.next();
      try {
        ComponentFactory.release(ticker.getInstrument());
      } catch (Exception e) {
        // a failure for a single ticker is ignored
      }
    }
  }
}
