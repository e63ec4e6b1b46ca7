/*
 * Converts an amount using the ticker's rounded mid price. It divides by the price and multiplies
 * by the instrument's PL divisor, or does the reverse when the converter is inverted, and skips
 * the divisor step unless the divisor is positive. convertInverse applies the opposite operation
 * of convert. When the mid price is not valid, the amount comes back unchanged, and a disconnected
 * ticker also sets the stale flag that isExpired reports.
 */
package com.melsanex.platform.databean;

final class DirectConverter extends Converter 
{
  DirectConverter(String name, Ticker ticker, boolean inverted)
  {
    super(name);
    this.ticker = ticker;
    this.inverted = inverted;
  }
  
  @Override
  final double convert(double amount) 
  {
    MWInstrument instrument = ticker.getInstrument();
    // Mid price before rounding: a bid of 10.0 and an ask of 10.2 give 10.1.
    double price = instrument.round((ticker.getBidPrice() + ticker.getAskPrice())/2.0);
    if(!instrument.isValueValid(price))
    {
      // The stale flag is only ever set here and in convertInverse, never cleared, so once the
      // ticker is disconnected this converter stays expired.
      if(!ticker.isConnected())
        stale = true;
      // Return unmodified value
      return amount;
    }
      

    double divisor =instrument.getPLDivisor();
    if (inverted)
    {
      // With inverted set, an amount of 50 at price 2 with divisor 10 gives 100, then 100/10 = 10.
      // A divisor of zero or less returns the 100 as is.
      amount *= price;
      return (divisor > 0) ? amount/divisor : amount; 
    }
    else
    {
      amount /= price;
      return (divisor > 0) ? amount*divisor : amount;
    }
  }

  @Override
  final double convertInverse(double amount) 
  {
    MWInstrument instrument = ticker.getInstrument();
    double price = instrument.round((ticker.getBidPrice() + ticker.getAskPrice())/2.0);
    if(!instrument.isValueValid(price))
    {
      if(!ticker.isConnected())
        stale = true;
      // Return unmodified value
      return amount;
    }

    double divisor =instrument.getPLDivisor();
    if (inverted)
    {
      amount /= price;
      return (divisor > 0) ? amount*divisor : amount;
    }
    else
    {
      amount *= price;
      return (divisor > 0) ? amount/divisor : amount;
    }    
  }
  
  @Override
  public final String toString()
  {
    return new StringBuilder("Direct Converter: ").append(name).append(" ").append(ticker.getSymbol()).toString();
  }
  
  @Override
  final boolean isExpired()
  {
    return stale;
  }
  
  private Ticker ticker;
  private boolean inverted;
  private boolean stale = false;
}
