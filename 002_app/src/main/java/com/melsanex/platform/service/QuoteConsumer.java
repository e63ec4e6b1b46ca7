/*
 * Thread that drains the quote queue. Each tick is delivered to the ticker for its instrument and
 * then to every other ticker registered under the same symbol. An interrupt while waiting ends the
 * loop.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Ticker;

import java.util.List;
import java.util.concurrent.BlockingQueue;

final class QuoteConsumer extends Thread
{
  private AbstractService service;
  private BlockingQueue quoteQueue;
  
  QuoteConsumer(AbstractService service, BlockingQueue quoteQueue)
  {
    super();
    this.service = service;
    this.quoteQueue = quoteQueue;
  }
  
  @Override
  public final void run()
  {
    while(true)
    {
      try
      {
        TickData tick;
        synchronized(quoteQueue)
        {
          tick = (TickData) quoteQueue.take();
        }
        // Ticks whose instrument has no ticker are skipped, not treated as errors.
        if (tick == null) continue;
        Ticker ticker = Ticker.getTicker(tick.instrument);
        if (ticker == null) continue;
        this.service.doConsumeQuote(tick, ticker);
        // Deal with duplicate tickers
        List<Ticker> list = this.service.getExtraTickers(tick.instrument.getSymbol(this.service.getType()));
        if (list != null)
          for (Ticker extraTicker : list)
          {
            if (extraTicker == ticker) continue;
            // The same TickData object is reused, so its instrument is changed to match each extra
            // ticker; after the loop it holds the last one.
            tick.instrument = extraTicker.getInstrument();
            this.service.doConsumeQuote(tick, extraTicker);
          }
      }
      catch (InterruptedException e)
      {
        break;
      }
      catch(Throwable t)
      {
        // After a failure the thread ends if the service is disconnecting or disconnected;
        // otherwise it logs the error and keeps consuming.
        if (service.isDisconnectInProgress() || !service.isConnected()) return; // Stop processing ticks as disconnect happened
        CommonUtils.AppLogger.warning("Service::QuoteConsumer::run() Error consuming quote! ");
        t.printStackTrace();
      }
    }
  }
}
