/*
 * Plain holder for one option contract's underlying, symbol, expiry, strike and put/call type,
 * with public mutable fields. The exchange field is not set by the constructor and stays null
 * until assigned.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OptionType;

public class OptionInfo
{
  public OptionInfo(String u, String s, long expires, double strikePrice, OptionType putCall)
  {
    this.underlying = u;
    this.symbol = s;
    this.expires = expires;
    this.strikePrice = strikePrice;
    this.putCall = putCall;
  }

  @Override
  public String toString()
  {
    // The expiry is printed through CommonUtils.formatDate.
    return "OptionInfo u<" + this.underlying + "> symbol<" + this.symbol + "> " + this.putCall + " strike<" + this.strikePrice + "> " + CommonUtils.formatDate(this.expires);
  }

  public String symbol;
  public String underlying;
  public double strikePrice;
  public OptionType putCall;
  public long expires;
  public Exchange exchange;
}
