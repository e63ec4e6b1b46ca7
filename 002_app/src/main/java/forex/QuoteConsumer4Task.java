/*
 * Fourth consumer thread over the listener's shared queue, with the same handling as the others.
 * For each Rate it updates the ticker found by currency pair, skipping prices whose rounded value
 * has not changed. It then sends the time, domain and dealable flag and records a Tick. For each
 * Bup it submits a BupTask, and it ends on interruption.
 */
package forex;

import com.gain.rateservice.Bup;
import com.gain.rateservice.Rate;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickType;
import app.bar.Tick;

final class QuoteConsumer4Task
    implements Runnable {
    /**
     * Listener holding the queue, ticker map and feed.
     */
    private RateFeedListener columnHeaders6;

    QuoteConsumer4Task(RateFeedListener columnHeaders6) {
        this.columnHeaders6 = columnHeaders6;
    }

    @Override
    public final void run() {
        RateFeedListener rlistener = columnHeaders6;
        try {
            while (true)
                try {
                    Object object;
                    while ((object = rlistener.queue.take()) == null);
                    if (object instanceof Rate) {
                        Rate rate = (Rate) object;
                        RateFeedListener listener = rlistener;
                        Ticker ticker = (Ticker) rlistener.tickers.get(rate.getCurrencyPair());
                        if (ticker != null) {
                            MWInstrument instrument = ticker.getInstrument();
                            float bid = instrument.round((float) rate.getBid());
                            // Comparing against the ticker's current value avoids sending an
                            // update when the rounded bid is unchanged.
                            if (bid != ticker.getBidPrice()) {
                                ticker.update(TickType.BID_PRICE, Float.valueOf(bid));
                            }
                            float ask = instrument.round((float) rate.getAsk());
                            if (ask != ticker.getAskPrice()) {
                                ticker.update(TickType.ASK_PRICE, Float.valueOf(ask));
                            }
                            if (bid != ticker.getLastPrice()) {
                                ticker.update(TickType.LAST_PRICE, Float.valueOf(bid));
                            }
                            float high = instrument.round((float) rate.getHigh());
                            if (high != ticker.getHigh()) {
                                ticker.update(TickType.HIGH, Float.valueOf(high));
                            }
                            float low = instrument.round((float) rate.getLow());
                            if (low != ticker.getLow()) {
                                ticker.update(TickType.LOW, Float.valueOf(low));
                            }
                            float close = instrument.round((float) rate.getClosingBidRate());
                            if (close != ticker.getClose()) {
                                ticker.update(TickType.CLOSE, Float.valueOf(close));
                            }
                            long time = listener.feed.getCurrentTime();
                            ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(time));
                            ticker.update(TickType.DOMAIN, rate.getDomain());
                            // Domain and dealable values are passed through from the rate as is.
                            ticker.update(TickType.DEALABLE, rate.getDealable());
                            ticker.recordTick(new Tick(bid, 0, ask, 0, bid, 0, listener.feed.getCurrentTime()));
                        }
                    }
                    else if (object instanceof Bup) {
                        Bup bup = (Bup) object;
                        // Each Bup is processed later by the task queue, not inline.
                        Context.getTaskQueue().submit(new BupTask(rlistener, bup));
                    }
                } catch (InterruptedException ie) {
                    // The interrupt flag is set again and the consumer returns.
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception ex) {

                    // A failing message is printed and skipped.
                    ex.printStackTrace();
                }
        } catch (Exception ex) {

            ex.printStackTrace();
            return;
        }
    }
}
