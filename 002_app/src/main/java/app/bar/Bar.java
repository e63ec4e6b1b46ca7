package app.bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.Collection;
import java.util.List;

/**
 * A bar with a start time and a bar size. Subclasses hold the price data; the price getters
 * here take the requested bar data and bar type.
 */
public class Bar implements Cloneable, Comparable
{
   /** The starting time for this bar (in milliseconds) */
   protected long time;

   /** The bar size for this bar */
   protected BarSize barSize;

   /** Offset added to the time to get the adjusted time */
   private int tickOffset = 0;

   /**
    * Create a bar at the given time without any price data.
    */
   public static Bar createAt(BarSize barSize, long timeMilliseconds)
   {
      // No price data is set, and every price getter on this base class returns 0.
      Bar bar = new Bar();
      bar.barSize = barSize;
      bar.time = timeMilliseconds;
      return bar;
   }

   /**
    * Create the bar type that fits the instrument and bar size, with zero prices.
    */
   public static Bar create(MWInstrument instr, BarSize barSize, long timeMillis)
   {
      return createWithPrices(instr, barSize, timeMillis, 0, 0, 0);
   }

   /**
    * Create a new bar from a tick. Invalid bid or ask values are replaced by the price.
    */
   public static Bar createFromTick(MWInstrument instr, BarSize barSize, long timeMillis, Tick firstTick)
   {
      // instr must not be null here, because isValueValid is called on it before createWithPrices
      // can check for null.
      float price = firstTick.getPrice();
      float bid = firstTick.getBid();
      if (!instr.isValueValid(bid))
         bid = price;
      float ask = firstTick.getAsk();
      if (!instr.isValueValid(ask))
         ask = price;

      return createWithPrices(instr, barSize, timeMillis, price, bid, ask);
   }

   /**
    * Create a bar with prices.
    */
   public static Bar createWithPrices(MWInstrument instr, BarSize barSize, long timeMillis, float price,
         float bid, float ask)
   {
      // Returns null for a null bar size, so callers must handle a null result.
      if (barSize == null)
         return null;
      // Only a linear CandleBar keeps the bid and ask. Every other path keeps just the price, so
      // for example createFromTick's bid and ask are dropped for a BaseBar.
      if (barSize.isLinear())
      {
         if (instr == null)
            return new BaseBar(barSize, timeMillis, price);
         if (!instr.hasHistoricalBidAskData() || instr.isCustom()) // Without historical bid/ask, or for custom instruments, create base bars.
            return new BaseBar(barSize, timeMillis, price);
         return new CandleBar(barSize, timeMillis, bid, ask);
      }
      else
      {
         // Renko, hybrid Renko, point-and-figure and OFA sizes always get OhlcBar, even with
         // bid/ask history. Other non-linear sizes then get AskBidBar.
         if (instr == null)
            return new OhlcBar(barSize, timeMillis, price);
         if (!instr.hasHistoricalBidAskData() || instr.isCustom()) // Without historical bid/ask, or for custom instruments, create OHLC bars.
            return new OhlcBar(barSize, timeMillis, price);
         // Handle candidates for Ohlc data.
         if (barSize.isRenko() || barSize.isHybridRenko() || barSize.isPointAndFigure() || barSize.isOFA())
            return new OhlcBar(barSize, timeMillis, price);
         else
            return new AskBidBar(barSize, timeMillis, price);
      }
   }

   /**
    * Create a new bar based on the bar data requested.
    * @param prevBar The previous bar, passed to setPreviousBar
    */
   public static Bar createFromData(MWInstrument instr, BarSize barSize, long timeMillis,
         BarData barData, Tick dataBean, Bar prevBar)
   {
      if (barSize == null)
         return null;
      // dataBean must not be null on any path. It is applied as a tick to linear bars and supplies
      // the price for non-linear ones.
      Bar bar = null;
      if (barSize.isLinear())
      {
         if (instr == null)
            bar = new BaseBar(barSize, timeMillis);
         else if (!instr.hasHistoricalBidAskData() || instr.isCustom()) // Without historical bid/ask, or for custom instruments, create base bars.
            bar = new BaseBar(barSize, timeMillis);
         else bar = new CandleBar(barSize, timeMillis);
         // The tick may be rejected if its time falls outside the bar, and the result is not
         // checked.
         bar.updateFromTick(dataBean, instr);
      }
      else
      {
         if (instr == null)
         {
            bar = new OhlcBar(barSize, timeMillis, dataBean.getPrice(barData));
         }
         else
         {
            // Unlike createWithPrices, this branch does not test isCustom. A custom instrument
            // with bid/ask history therefore gets an AskBidBar or an OhlcBar by bar size alone.
            if (!instr.hasHistoricalBidAskData())
               bar = new OhlcBar(barSize, timeMillis, dataBean.getPrice(barData));
            else
            {
               // Handle candidates for Ohlc data.
               if (barSize.isRenko() || barSize.isHybridRenko() || barSize.isPointAndFigure() || barSize.isOFA())
                  bar = new OhlcBar(barSize, timeMillis, dataBean.getPrice(barData));
               else bar = new AskBidBar(barSize, timeMillis, dataBean.getPrice(barData));
            }
         }
      }

      bar.setPreviousBar(prevBar);

      return bar;
   }

   /** Not for direct use - use one of the static create methods */
   protected Bar()
   {
   }

   /**
    * Shallow copy through Object.clone: fields are copied, but barSize and other referenced
    * objects are shared with the original. Returns null if cloning fails.
    */
   public Bar copy()
   {
      try
      {
         return (Bar)super.clone();
      }
      catch (Exception e)
      {
         return null;
      }
   }

   /**
    * Return the time in milliseconds.
    */
   public final long getTime()
   {
      return time;
   }

   public final void setTime(long time)
   {
      this.time = time;
   }

   /**
    * Ticks from the ticker are only applied while this returns false.
    */
   public boolean isAdjustable()
   {
      return true;
   }

   public void setLocked(boolean lock)
   {
   }

   public boolean isValid()
   {
      return true;
   }

   public boolean isUpdating()
   {
      return false;
   }

   public void setUpdating(boolean b)
   {
   }

   /**
    * @return the primary value; by default the base value
    */
   public float getPrimaryValue()
   {
      return getBaseValue();
   }

   /**
    * @return the secondary value; by default the open
    */
   public float getSecondaryValue()
   {
      return getOpen();
   }

   public float getBaseValue()
   {
      return 0;
   }

   public void setPrimaryValue(float value)
   {
   }

   public float getOpen()
   {
      return 0;
   }

   public void setOpen(float value)
   {
   }

   public float getHigh()
   {
      return 0;
   }

   public void setHigh(float value)
   {
   }

   public float getLow()
   {
      return 0;
   }

   public void setLow(float value)
   {
   }

   public float getClose()
   {
      return 0;
   }

   public void setClose(float value)
   {
   }

   public float getWap()
   {
      return 0;
   }

   public void setWap(float value)
   {
   }

   public float getMidpoint()
   {
      return 0;
   }

   public void setMidpoint(float value)
   {
   }

   public float getTypical()
   {
      return 0;
   }

   public void setTypical(float value)
   {
   }

   public float getWeighted()
   {
      return 0;
   }

   public void setWeighted(float value)
   {
   }

   public float getOffsetValue()
   {
      return 0;
   }

   public void setOffsetValue(float value)
   {
   }

   public float getHighBid()
   {
      return 0;
   }

   public void setHighBid(float value)
   {
   }

   public float getLowBid()
   {
      return 0;
   }

   public void setLowBid(float value)
   {
   }

   public float getAskPrice()
   {
      return 0;
   }

   public void onInstrumentChanged(MWInstrument instr)
   {
   }

   public boolean isDirty()
   {
      return false;
   }

   public long getVolume()
   {
      return 0;
   }

   public void setVolume(long val)
   {
   }

   public void setTradeCount(long val)
   {
   }

   public int getSequence()

   {
      return 0;
   }

   public void setSequence(int val)
   {
   }

   public final int getIntervalMinutes()
   {
      return barSize.getIntervalMinutes();
   }

   /**
    * Replaces any bar size, whatever its type, with a linear one of the given minutes.
    */
   public void setLinearInterval(int minutes)
   {
      this.barSize = BarSize.getBarSize(BarSizeType.LINEAR, minutes);
   }

   public int getRangeSize()
   {
      return 0;
   }

   public void setRangeSize(int size)
   {
   }

   public float getLow2()
   {
      return 0;
   }

   public void setLow2(float value)
   {
   }

   /**
    * Only these four types count as range-like; tick, volume and linear sizes return false.
    */
   public final boolean isRangeLike()
   {
      switch (barSize.getType())
      {
         case RANGE:
         case RENKO:
         case HYBRID_RENKO:
         case POINT_AND_FIGURE:
            return true;
      }
      return false;
   }

   public final boolean isRangeBar()
   {
      return barSize.isRange();
   }

   public final boolean isRenkoBar()
   {
      return barSize.isRenko();
   }

   public final boolean isHybridRenkoBar()
   {
      return barSize.isHybridRenko();
   }

   public final boolean isTickBar()
   {
      return barSize.isTick();
   }

   public final boolean isConstantVolumeBar()
   {
      return barSize.isConstantVolume();
   }

   public final int getBarMinutes()
   {
      return barSize.getIntervalMinutes();
   }

   public final BarSize getBarSize()
   {
      return barSize;
   }

   public final void setBarSize(BarSize barSize)
   {
      this.barSize = barSize;
   }

   public void updateFrom(Bar bar)
   {
   }

   /**
    * Reset hook for subclasses; does nothing here.
    */
   protected void reset()
   {
   }

   /**
    * Link a previous bar with this one; does nothing here.
    */
   public void setPreviousBar(Bar bar2)
   {
   }

   /** Return null; return a linked bar if used and applicable */
   public Bar getNextBar()
   {
      return null;
   }

   /**
    * Return true if the time is contained in this bar
    */
   public final boolean containsTime(long timeMillis)
   {
      // The start time always matches, even for a zero-length bar. Otherwise the end time is
      // exclusive.
      if (time == timeMillis)
         return true;
      if (time <= timeMillis && getEndTime() > timeMillis)
         return true;
      return false;
   }

   /**
    * A convenience method to get the average of the high/low prices
    */
   public final float getAveragePrice(BarData barData, BarType barType)
   {
      // Gives the same value as the MIDPOINT input of getInputValue.
      return (getHighPrice(barData, barType) + getLowPrice(barData, barType))/2.0f;
   }

   /**
    * Return the high price.
    * @param barData   The type of data requested
    * @param barType   The type of bar
    * @return  The high value
    */
   public float getHighPrice(BarData barData, BarType barType)
   {
      return 0;
   }

   /** Fills invalid prices from valid ones (see acceptInstrument); false when none is valid. */
   public final boolean validate(MWInstrument instr) { return acceptInstrument(instr); }

   /** Short forms of the price getters for the given data and bar type. */
   public final float getHigh(BarData barData, BarType barType) { return getHighPrice(barData, barType); }
   public final float getLow(BarData barData, BarType barType) { return getLowPrice(barData, barType); }
   public final float getOpen(BarData barData, BarType barType) { return getOpenPrice(barData, barType); }
   public final float getClose(BarData barData, BarType barType) { return getClosePrice(barData, barType); }

   public float getLowPrice(BarData barData, BarType barType)
   {
      return 0;
   }

   public float getOpenPrice(BarData barData, BarType barType)
   {
      return 0;
   }

   public float getClosePrice(BarData barData, BarType barType)
   {
      return 0;
   }

   /**
    * WAP and MIDPOINT both give the high/low mean, and WP counts the close twice. For example,
    * high 10, low 6 and close 9 give TP 8.33 and WP 8.5. Volume is returned as a float, so counts
    * above 16,777,216 lose exactness. Unlisted inputs give 0.
    */
   public float getInputValue(BarInput input, BarData barData, BarType barType)
   {
      switch (input)
      {
         case WAP:
            return (getHighPrice(barData, barType) + getLowPrice(barData, barType))/2.0f;
         case OPEN:
            return getOpenPrice(barData, barType);
         case CLOSE:
            return getClosePrice(barData, barType);
         case MIDPOINT:
            return (getHighPrice(barData, barType) + getLowPrice(barData, barType))/2.0f;
         case HIGH:
            return getHighPrice(barData, barType);
         case LOW:
            return getLowPrice(barData, barType);
         case TP:
            return (getHighPrice(barData, barType) + getLowPrice(barData, barType) + getClosePrice(barData, barType))/3.0f;
         case WP:
            return (getHighPrice(barData, barType) + getLowPrice(barData, barType) + getClosePrice(barData, barType) + getClosePrice(barData, barType))/4.0f;
         case VOLUME:
            return getVolume();
      }
      return 0;
   }

   /**
    * Return the end time.
    * @return  The end time, in milliseconds.
    */
   public long getEndTime()
   {
      return time + getSizeMillis();
   }

   /**
    * Set the end time; does nothing here.
    */
   public void setEndTime(long time)
   {
   }

   /**
    * Return the time plus the tick offset, scaled up for very large bar sizes.
    */
   public final long getAdjustedTime()
   {
      // tickOffset is stored scaled for bars of 20 days or more. The thresholds and factors here
      // must stay in step with adjustTime.
      if (tickOffset <= 0)
         return time;
      else if (barSize != null && barSize.getSizeMillis() >= CommonUtils.MILLIS_PER_DAY * 20)
      {
         if (barSize.getSizeMillis() < CommonUtils.MILLIS_PER_DAY * 20 * 10)
            return time + (tickOffset * 10L);
         else if (barSize.getSizeMillis() < CommonUtils.MILLIS_PER_DAY * 20 * 100)
            return time + (tickOffset * 100L);
         else return time + (tickOffset * 1000L);
      }
      else return time + tickOffset;
   }

   /**
    * Set the tick offset from the given time, clamped to the end time. Times before the start
    * of the bar clear the offset.
    */
   public final void adjustTime(long time)
   {
      // Times past the end are clamped to it. Times before the start reset the offset to 0, so
      // getAdjustedTime then returns the plain start.
      if (time > getEndTime())
         time = getEndTime();
      if (time < this.time)
      {
         this.tickOffset = 0;
         return;
      }
      // An int holds at most about 24.8 days of milliseconds, so bars of 20 days or longer store
      // the offset in 10, 100 or 1000 ms units. For example, 1 day into a 30-day bar stores
      // 8,640,000, read back as 86,400,000 ms. Smaller remainders are lost.
      if (barSize != null && barSize.getSizeMillis() >= CommonUtils.MILLIS_PER_DAY * 20)
      {
         if (barSize.getSizeMillis() < CommonUtils.MILLIS_PER_DAY * 20 * 10)
            this.tickOffset = (int)((time - this.time)/10L);
         else if (barSize.getSizeMillis() < CommonUtils.MILLIS_PER_DAY * 20 * 100)
            this.tickOffset = (int)((time - this.time)/100L);
         else this.tickOffset = (int)((time - this.time)/1000L);
      }
      else this.tickOffset = (int)(time - this.time);
   }

   /**
    * Apply a tick. Ticks outside the adjusted time and the end time are rejected.
    * @return <CODE>true</CODE> if the tick was applied
    */
   public synchronized boolean updateFromTick(Tick dataBean, MWInstrument instr)
   {
      // Same as applyTick without forceTime: the tick must fall between the adjusted time and the
      // end time.
      return applyTick(dataBean, instr, false);
   }

   public synchronized boolean applyTick(Tick tick, MWInstrument instr, boolean forceTime)
   {
      // A tick at exactly the end time is accepted, but ticks earlier than the adjusted time are
      // rejected, so ticks must arrive in time order. forceTime skips both checks.
      if (!forceTime && (tick.getTime() > getEndTime() || tick.getTime() < getAdjustedTime()))
         return false;

      setTradeCount(tick.getVolume());
      setLow(tick.getPrice());
      acceptInstrument(instr);
      // The offset only moves forward; an earlier forced tick leaves it unchanged.
      if (tick.getTime() > getAdjustedTime())
         adjustTime(tick.getTime());
      return true;
   }

   /**
    * Returns <code>true</code> if one or more ticks from the tick history were added to the bar.
    */
   public final synchronized boolean updateFromTicker(Ticker ticker)
   {
      if (ticker == null)
         return false;
      // The base isAdjustable always returns true, so this returns false unless a subclass
      // overrides it.
      if (isAdjustable())
         return false;
      return updateFromTickerRange(ticker, getTime(), getEndTime());
   }

   public final synchronized boolean updateFromTickerRange(Ticker ticker, long start, long end)
   {
      if (ticker == null)
         return false;
      if (isAdjustable())
         return false;

      // Starts from the later of the adjusted time and start. Only ticks strictly after that point
      // and strictly before end are applied.
      long t = getAdjustedTime();
      if (t >= end)
         return false;
      if (t < start)
         t = start;

      List<Tick> ticks = ticker.getTickHistory();
      if (com.melsanex.common.CommonUtils.isEmpty((Collection)ticks))
         return false;

      long tt = t;
      int added = 0;
      for (Tick tick : ticks)
      {
         if (tick.getTime() > t && tick.getTime() < end)
         {
            updateFromTick(tick, ticker.getInstrument());
            tt = tick.getTime();
            added++;
         }
      }
      // tt is the time of the last matching tick in list order, or the starting point if none
      // matched. The offset may therefore advance even when no tick was added.
      adjustTime(tt);

      return added > 0 ? true : false;
   }

   /**
    * Called with the instrument when a tick is applied.
    */
   public boolean acceptInstrument(MWInstrument instr)
   {
      return true;
   }

   //////////// UTILITIES ////////////

   /**
    * Return the size of the bar in milliseconds.
    */
   public long getSizeMillis()
   {
      return barSize.getSizeMillis();
   }

   /**
    * Return true if the price is a valid price for this instrument
    */
   protected static boolean isValidValue(MWInstrument instr, float val)
   {
      if (instr == null)
         return true;
      // With no instrument, every value passes. Values whose magnitude is below minTick are
      // invalid, so 0 is rejected whenever minTick is positive.
      double minTick = instr.getMinTick();
      if (val < minTick && val > -minTick)
         return false;
      if (Float.isNaN(val) || val == Float.NEGATIVE_INFINITY ||
            val == Float.POSITIVE_INFINITY || val == Float.MIN_VALUE || val == Float.MAX_VALUE)
         return false;
      return true;
   }

   //////////// METHODS USED FOR INTERFACES WE MUST IMPLEMENT ////////////

   @Override
   public Object clone()
   {
      return copy();
   }

   @Override
   public int compareTo(Object obj)
   {
      // Orders by start time only, so bars with equal start times compare as 0 whatever their
      // size. A null argument makes this bar sort after it.
      Bar b = (Bar)obj;
      if (b != null)
      {
         if (time < b.time)
            return -1;
         if (time == b.time)
            return 0;
      }
      return 1;
   }

   // ---- ask and bid prices; bars that keep them (CandleBar, AskBidBar) override these

   public float getAskOpen() { return 0; }
   public float getAskHigh() { return 0; }
   public float getAskLow() { return 0; }
   public float getAskClose() { return 0; }
   public float getBidOpen() { return 0; }
   public float getBidHigh() { return 0; }
   public float getBidLow() { return 0; }
   public float getBidClose() { return 0; }
   public void setAskOpen(float value) {}
   public void setAskHigh(float value) {}
   public void setAskLow(float value) {}
   public void setAskClose(float value) {}
   public void setBidOpen(float value) {}
   public void setBidHigh(float value) {}
   public void setBidLow(float value) {}
   public void setBidClose(float value) {}

   /** The high of the trades. */
   public final float getTradeHigh() { return getBaseValue(); }
   /** The high of the quotes: the highest ask. */
   public final float getQuoteHigh() { return getAskHigh(); }
   public final float getTradeLow() { return getOpen(); }
   /** The low of the quotes: the lowest bid. */
   public final float getQuoteLow() { return getBidLow(); }

   public final long getStartTime() { return getTime(); }
   public final long getLastTime() { return getEndTime(); }
   public final float getValue(BarInput input, BarData barData, BarType barType) { return getInputValue(input, barData, barType); }
   public final void setInstrument(MWInstrument instr) { onInstrumentChanged(instr); }
   public final void setTrades(int trades) { setTradeCount(trades); }
   public final void setWeightedAveragePrice(float value) { setWap(value); }
   public final void setIntervalMinutes(int minutes) { setLinearInterval(minutes); }
   public final void setBarMinutes(int minutes) { setLinearInterval(minutes); }
   /** A bar is complete once it has closed: it takes no more ticks (see isAdjustable, setLocked). */
   public final boolean isComplete() { return isAdjustable(); }

   /** Contracts open at the end of the bar; -1 when not known. */
   private int openInterest = -1;
   /** Set on the first bar of a history that starts where the instrument's data starts. */
   protected boolean histLimit;

   public final int getOpenInterest() { return Math.max(0, openInterest); }
   public final void setOpenInterest(int value) { openInterest = value; }
   /** The volume-weighted average price of the bar's trades, NaN when it is not kept (see WapBar). */
   public float getPendingValue() { return Float.NaN; }
   public void setPendingValue(float value) {}
   public final void setFirst(boolean b) { histLimit = b; }
   public final boolean isHistorical() { return histLimit; }
}
