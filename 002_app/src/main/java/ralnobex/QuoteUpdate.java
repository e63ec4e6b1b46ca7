package ralnobex;

import com.melsanex.platform.databean.Ticker;

/** One streamed quote line. Prices not in the line stay 0 and sizes stay -1. */
final class QuoteUpdate {
  Ticker ticker;
  float last, ask, bid, previousClose, open, high, low;
  long askSize = -1, bidSize = -1, volume = -1, previousVolume = -1;
}
