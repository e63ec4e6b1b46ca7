/*
 * One trade for a ticker; QuoteConsumer ignores zero price, size or volume.
 */
package evvetia;

import com.melsanex.platform.databean.Ticker;

public final class TradeQuote {
	public Ticker ticker;
	public float lastPrice = 0.0F;
	public long timestamp = 0L;
	public int lastSize = 0;
	public long dayVolume = 0L;

}
