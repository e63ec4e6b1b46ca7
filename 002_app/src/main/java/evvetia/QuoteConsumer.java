/*
 * Consumer loop, one per thread, that takes parsed quotes from the poller's shared queue and
 * copies them into their tickers. QuoteSnapshot sets bid and ask, TradeQuote sets last trade data
 * and records a Tick, and SummaryQuote sets open, high, low and close. A field is applied only
 * when it is nonzero and differs from the ticker's current value, so zero means "not sent". The
 * thread ends only when it is interrupted.
 */
package evvetia;

import app.bar.Tick;
import com.melsanex.platform.service.TickType;

final class QuoteConsumer implements Runnable {

	private QuotePoller poller;

	QuoteConsumer(QuotePoller poller) {
		this.poller = poller;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				try {
					Object quote;
					while ((quote = this.poller.quoteQueue.take()) == null) {
						;
					}
					if (quote instanceof QuoteSnapshot) {
						QuoteSnapshot snapshot = (QuoteSnapshot) quote;
						// Several consumers share the queue, so locking the ticker keeps the
						// compare-then-update steps of one quote from interleaving with another
						// quote for that ticker.
						synchronized (snapshot.ticker) {
							if (snapshot.askPrice != 0.0F && snapshot.askPrice != snapshot.ticker.getAskPrice()) {
								snapshot.ticker.update(TickType.ASK_PRICE, Float.valueOf(snapshot.askPrice));
							}

							if (snapshot.askSize != 0 && snapshot.askSize != snapshot.ticker.getAskSize()) {
								snapshot.ticker.update(TickType.ASK_SIZE, Integer.valueOf(snapshot.askSize));
							}

							if (snapshot.price != 0.0F && snapshot.price != snapshot.ticker.getBidPrice()) {
								snapshot.ticker.update(TickType.BID_PRICE, Float.valueOf(snapshot.price));
							}

							if (snapshot.size != 0 && snapshot.size != snapshot.ticker.getBidSize()) {
								snapshot.ticker.update(TickType.BID_SIZE, Integer.valueOf(snapshot.size));
							}
						}
					}
					if (quote instanceof TradeQuote) {
						TradeQuote trade = (TradeQuote) quote;
						synchronized (trade.ticker) {
							// If the trade is stamped later than the feed's clock, the offset
							// becomes trade time minus wall clock; a trade 1500 ms ahead of now
							// sets an offset of +1500.
							long currTick = this.poller.feed.getCurrentTime();
							if (trade.timestamp > currTick) {
								this.poller.feed.setTimeOffset(trade.timestamp - System.currentTimeMillis());
							}

							// The old last price is captured before the update, so the tick check
							// below still sees whether the price moved.
							float lastPrice = trade.ticker.getLastPrice();
							if (trade.lastPrice != 0.0F && trade.lastPrice != trade.ticker.getLastPrice()) {
								trade.ticker.update(TickType.LAST_PRICE, Float.valueOf(trade.lastPrice));
							}

							if (trade.lastSize != 0 && trade.lastSize != trade.ticker.getLastSize()) {
								trade.ticker.update(TickType.LAST_SIZE, Integer.valueOf(trade.lastSize));
							}

							if (trade.dayVolume != 0L && trade.dayVolume != trade.ticker.getDayVolume()) {
								trade.ticker.update(TickType.VOLUME, Long.valueOf(trade.dayVolume));
							}

							// A tick is recorded when the size is positive or the price changed.
							// For example, a last price of 10.0 followed by a trade at 10.5 with
							// size 0 still records, and the tick carries the ticker's current bid
							// and ask.
							if (trade.lastSize > 0 || lastPrice != trade.lastPrice) {
								trade.ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(trade.timestamp));
								Tick tick = new Tick(trade.lastPrice, trade.lastSize,
										trade.ticker.getAskPrice(), trade.ticker.getAskSize(),
										trade.ticker.getBidPrice(), trade.ticker.getBidSize(),
										trade.timestamp);
								trade.ticker.recordTick(tick);
							}
						}
					}
					if (quote instanceof SummaryQuote) {
						SummaryQuote summary = (SummaryQuote) quote;
						if (summary.open != 0.0F && summary.open != summary.ticker.getOpen()) {
							summary.ticker.update(TickType.OPEN, Float.valueOf(summary.open));
						}

						if (summary.close != 0.0F && summary.close != summary.ticker.getClose()) {
							summary.ticker.update(TickType.CLOSE, Float.valueOf(summary.close));
						}

						if (summary.high != 0.0F && summary.high != summary.ticker.getHigh()) {
							summary.ticker.update(TickType.HIGH, Float.valueOf(summary.high));
						}

						if (summary.low != 0.0F && summary.low != summary.ticker.getLow()) {
							summary.ticker.update(TickType.LOW, Float.valueOf(summary.low));
						}
					}
				} catch (InterruptedException ie) {
					// An interrupt restores the flag and ends this consumer; any other exception
					// is printed and the loop goes on to the next quote.
					Thread.currentThread().interrupt();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
