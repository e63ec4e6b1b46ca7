/*
 * Mutable holder of a ticker's last trade and ask, zero until set.
 */
package evvetia;

import com.melsanex.platform.databean.Ticker;

public final class QuoteSnapshot
{
  public Ticker ticker;
  public float price = 0;
  public int size = 0;
  public float askPrice = 0;
  public int askSize = 0;
}
