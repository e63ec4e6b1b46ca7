/*
 * Mutable carrier for one market-data update, with public fields that producers fill in and
 * consumers read. The instrument-only constructor leaves every value at zero, null or false for
 * the caller to set. The two full constructors pass each price through the instrument's round, so
 * they need a non-null instrument. The longer one also sets the session prices, last and event
 * times, and a sequence of zero. The shorter one sets only bid, ask and last values.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWInstrument;

import java.util.Date;
import java.util.Map;

public final class TickData
{
  public long time;
  public MWInstrument instrument;
  public float bidPrice;
  public int bidSize;
  public long lastTime;
  public long sequence;
  public float lastPrice;
  public int lastSize;
  public float askPrice;
  public int askSize;
  public float high;
  public float low;
  public float openPrice;
  public float closePrice;
  public float volume;
  public float[] priceArray, extraPrices;
  public int[] sizeArray, extraSizes;
  /**
   * Both start at zero, meaning no bits are set until a producer assigns them.
   */
  public int flags = 0, status = 0;
  public long eventTime;
  public float bidValue, askValue;
  public Date lastDate;
  public Date openDate;
  public double optionDelta, optionGamma, optionTheta, optionVega, optionRho;
  public double impliedVolatility, historicalVolatility;
  public double theoreticalValue;
  public double intrinsicValue;
  public double extrinsicValue;
  public double openInterest;
  public Date expiryDate;
  public Date exDividendDate;
  public Date payDate;
  public int daysToExpire;  // Number of days to expiration
  public int tradeCount;
  public float changeValue;
  /**
   * These and complete start false and are only changed by code that assigns them directly.
   */
  public boolean hasBidAsk = false;
  public boolean halted = false;
  public int sizeFlag = 0;
  public Map attributes;
  public boolean complete = false;

  /**
   * Only the instrument is set here.
   */
  public TickData(MWInstrument instrument)
  {
    this.instrument = instrument;
  }

  public TickData(MWInstrument instrument, long time, float bid, int bidSize, float ask, int askSize,
      float last, int lastSize, float high, float close, float low, float open, long lastTime, long eventTime)
  {
    this.instrument = instrument;
    this.time = time;
    // Prices are rounded with the instrument's own rule before storage.
    this.bidPrice = instrument.round(bid);
    this.bidSize = bidSize;
    this.askPrice = instrument.round(ask);
    this.askSize = askSize;
    this.lastPrice = instrument.round(last);
    this.lastSize = lastSize;
    this.high = instrument.round(high);
    this.low = instrument.round(low);
    this.openPrice = instrument.round(open);
    this.closePrice = instrument.round(close);
    this.lastTime = lastTime;
    this.eventTime = eventTime;
    // The sequence is explicitly zero for ticks built this way.
    this.sequence = 0;
  }

  public TickData(MWInstrument instrument, long time, float bid, int bidSize, float ask, int askSize,
      float last, int lastSize, boolean doMDX)
  {
    this.instrument = instrument;
    this.time = time;
    // Same rounding as the longer constructor. High, low, open, close and the timestamps other
    // than time stay at zero.
    this.bidPrice = instrument.round(bid);
    this.bidSize = bidSize;
    this.askPrice = instrument.round(ask);
    this.askSize = askSize;
    this.lastPrice = instrument.round(last);
    this.lastSize = lastSize;
    if (hasBidAsk = false)
      this.sizeFlag = bidSize;
  }
}
