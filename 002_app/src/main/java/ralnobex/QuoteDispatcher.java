package ralnobex;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps the streamed level 1 tickers in batches, one QuoteReader each, and hands their quotes to
 * the service. Tickers the account is not entitled to stream are tracked and left out of batches.
 */
final class QuoteDispatcher {
  /** The most symbols one stream request carries. */
  static final int BATCH_SIZE = 46;
  private final RalnoBexService2 service;
  private final List tickers = Collections.synchronizedList(new ArrayList());
  private final Set tracked = Collections.synchronizedSet(new HashSet());
  private final List readers = new ArrayList();

  QuoteDispatcher(RalnoBexService2 service) {
    this.service = service;
  }

  final RalnoBexService2 getService() {
    return service;
  }

  final void addTicker(Ticker ticker) {
    if (!tickers.contains(ticker)) tickers.add(ticker);
  }

  /** Drops the ticker; its batch is rebuilt without it. */
  final void removeTicker(Ticker ticker) {
    tickers.remove(ticker);
    tracked.remove(ticker.getRealTimeSymbol());
    synchronized (readers) {
      for (Iterator it = new ArrayList(readers).iterator(); it.hasNext();) {
        QuoteReader reader = (QuoteReader)it.next();
        if (!reader.hasTicker(ticker)) continue;
        List rest = reader.getTickerList();
        rest.remove(ticker);
        rebuildBatch(reader, rest);
      }
    }
  }

  final boolean isTracked(Ticker ticker) {
    return tracked.contains(ticker.getRealTimeSymbol());
  }

  final void trackTicker(Ticker ticker) {
    tracked.add(ticker.getRealTimeSymbol());
  }

  /** Stops the reader and streams the given tickers (less the tracked ones) on a new one. */
  final void rebuildBatch(QuoteReader reader, List list) {
    synchronized (readers) {
      reader.stop();
      readers.remove(reader);
      QuoteReader next = new QuoteReader(this, list);
      if (next.tickerCount() == 0) return;
      readers.add(next);
      next.startThread();
    }
  }

  /** Stops every reader and streams all untracked tickers again in fresh batches. */
  final void repostBatches() {
    synchronized (readers) {
      clearBatches();
      List batch = new ArrayList();
      for (Iterator it = new ArrayList(tickers).iterator(); it.hasNext();) {
        Ticker ticker = (Ticker)it.next();
        if (isTracked(ticker)) continue;
        batch.add(ticker);
        if (batch.size() == BATCH_SIZE) {
          startBatch(batch);
          batch = new ArrayList();
        }
      }
      if (!batch.isEmpty()) startBatch(batch);
    }
  }

  private void startBatch(List batch) {
    QuoteReader reader = new QuoteReader(this, batch);
    readers.add(reader);
    reader.startThread();
  }

  final void clearBatches() {
    synchronized (readers) {
      for (Iterator it = readers.iterator(); it.hasNext();) ((QuoteReader)it.next()).stop();
      readers.clear();
    }
  }

  /**
   * Posts the update to the service. TickData keeps the last trade in bidPrice, the ask in
   * lastPrice, the bid in askPrice, open/high/low in high/low/openPrice, the volume in lastTime
   * and the previous day's volume in sequence.
   */
  final void postQuote(QuoteUpdate update) {
    MWInstrument inst = update.ticker.getInstrument();
    TickData td = new TickData(inst);
    td.bidPrice = update.last;
    td.lastPrice = update.ask;
    if (update.askSize >= 0) td.lastSize = (int)update.askSize;
    td.askPrice = update.bid;
    if (update.bidSize >= 0) td.askSize = (int)update.bidSize;
    td.closePrice = update.previousClose;
    td.high = update.open;
    td.low = update.high;
    td.openPrice = update.low;
    if (update.volume >= 0) {
      td.lastTime = update.volume;
      // A grown volume is a trade of that size.
      long prevVol = service.getPrevVolume(inst, update.volume);
      if (prevVol > 0 && update.volume > prevVol) {
        td.hasBidAsk = true;
        td.sizeFlag = (int)(update.volume - prevVol);
      }
    }
    if (update.previousVolume >= 0) td.sequence = update.previousVolume;
    service.postQuote(td);
  }
}
