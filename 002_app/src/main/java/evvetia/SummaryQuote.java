/*
 * Session prices for one ticker; QuoteConsumer skips any field left at zero.
 */
package evvetia;

import com.melsanex.platform.databean.Ticker;

public final class SummaryQuote {
	public Ticker ticker;
	public float open = 0.0F;
	public float high = 0.0F;
	public float low = 0.0F;
	public float close = 0.0F;

}
