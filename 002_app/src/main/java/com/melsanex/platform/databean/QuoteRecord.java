/*
 * Holds one quote's time, index, instrument, symbol, size and price as package-visible fields.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.sdk.common.Instrument;

final class QuoteRecord
{
  QuoteRecord(long l, int i, Instrument instrument, String s, int j, float f, double d)
  {
    
    time = l;
    this.instrument = instrument;
    symbol = s;
    size = j;
    price = d;
    index = i;
    // low, high and amount all start at the same float argument.
    low = f;
    high = f;
    amount = f;
  }

  String symbol;
  int index;
  int size;
  long time;
  Instrument instrument;
  float low;
  float high;
  float amount;
  double price;
}
