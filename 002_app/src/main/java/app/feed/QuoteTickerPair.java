package app.feed;

import com.esignal.jstandard.event.QuoteEvent;
import com.melsanex.platform.databean.Ticker;

/**
 * Holds one quote event with its ticker in package-private fields.
 */
final class QuoteTickerPair
{
  QuoteTickerPair(QuoteEvent evt, Ticker ticker)
  {
    event = evt;
    this.ticker = ticker;
  }

  QuoteEvent event;

  Ticker ticker;

}
