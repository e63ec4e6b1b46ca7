/*
 * Holds one time-bucketed bar with high, low, open and close floats plus a lazily computed end
 * time, and derives Heikin-Ashi and percent-change views from them. Ticks enter through applyTick,
 * which passes the price to setLow; that setter stores it as the close and widens the high/low
 * range. Derived prices are cached per bar in a HeikinAshiCache that every price setter clears.
 * The Heikin-Ashi open is filled forward along the previousBar chain, so that chain must consist
 * of BaseBar instances.
 */
package app.bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.util.ArrayList;
import java.util.List;

/**
 * Typical bar implementation for bars containing Open, High, Low, and Close values.
 */
public class BaseBar extends AbstractBar {

  /**
   * Construct a new empty bar at the given time
   * @param time bar time
   */
  public BaseBar(long time) {
    this.time = time;
  }

  /**
   * Construct a new empty bar of the given size at the given time.
   * @param s the bar size of the bar
   * @param time the bar time
   */
  public BaseBar(BarSize s, long time) {
    // Delegates with an opening price of 0, which setLow treats as unset and replaces on the first
    // tick.
    this(s, time, 0.0f);
  }

  /**
   * Construct a new bar
   * @param s bar size
   * @param time bar time
   * @param o the opening price
   */
  public BaseBar(BarSize s, long time, float o) {
    this.barSize = s;
    this.time = time;
    // All four prices start at o, so the bar is a flat point until ticks widen it.
    close = o;
    open = o;
    low = o;
    high = o;
  }

  /**
   * Construct a new bar.
   * @param size Bar size.
   * @param time Time of bar
   * @param h high price
   * @param l low price
   * @param o Open price
   * @param c Close price
   * @param vol Volume
   */
  public BaseBar(BarSize size, long time, float h, float l, float o, float c, long vol) {
    super();
    this.time = time;
    this.barSize = size;
    this.time = time;
    high = h;
    low = l;
    open = o;
    close = c;
    volume = vol;
  }

  @Override
  public final void setLinearInterval(int i) {
    super.setLinearInterval(i);
    // Clears the cached end time so the next getEndTime call recomputes it from time plus
    // getSizeMillis().
    time2 = 0;
  }

  @Override
  public final synchronized boolean applyTick(Tick tick, MWInstrument ins, boolean force) {
    if (tick == null) return false;
    // Unless forced, ticks before the bar start, after its end time or earlier than the adjusted
    // time are rejected without touching the bar.
    if (!force && (tick.getTime() > getEndTime() || tick.getTime() < getTime() ||
        tick.getTime() < getAdjustedTime()))
      return false;
    boolean result = false;
    // The result is decided before rounding and reports whether the tick carried volume or a price
    // different from the current close; a zero-volume tick at the close price is still applied but
    // returns false.
    if (tick.getVolume() > 0 || tick.getPrice() != close) {
      result = true;
    }
    float p = tick.getPrice();
    if (ins != null) {
      // The price is rounded by the instrument, and the tick is dropped if the instrument rejects
      // the rounded value.
      p = ins.round(tick.getPrice());
      if (!ins.isValueValid(p))
        return false;
    }
    // setLow stores p as the close and extends high and low to cover it.
    setLow(p);
    volume += (float)tick.getVolume();
    // Only later ticks move the adjusted time, so it never goes backwards here.
    if (tick.getTime() > getAdjustedTime())
      adjustTime(tick.getTime());
    return result;
  }

  @Override
  public final boolean acceptInstrument(MWInstrument ins) {
    // Picks a fallback from the first of close, open, high and low that is valid for the
    // instrument; for example, with an invalid close and an open of 5 the fallback is 5.
    float close2 = close;
    if (!isValidValue(ins, close2)) close2 = open;
    if (!isValidValue(ins, close2)) close2 = high;
    if (!isValidValue(ins, close2)) close2 = low;
    if (!isValidValue(ins, close2)) return false;
    // Each invalid price is replaced by the fallback, then high and low are widened so they bound
    // both open and close.
    if (!isValidValue(ins, close)) close = close2;
    if (!isValidValue(ins, open)) open = close2;
    if (!isValidValue(ins, high)) high = close2;
    if (!isValidValue(ins, low)) low = close2;
    if (high < open) high = open;
    if (high < close) high = close;
    if (low > open) low = open;
    if (low > close) low = close;
    return true;
  }

  @Override
  final public float getBaseValue() {
    return high;
  }

  @Override
  final public void setPrimaryValue(float value) {
    high = value;
    haCache = null;
  }

  @Override
  final public float getOpen() {
    return low;
  }

  @Override
  final public void setOpen(float open) {
    low = open;
    haCache = null;
  }

  @Override
  final public float getHigh() {
    return open;
  }

  @Override
  final public void setHigh(float high) {
    open = high;
    haCache = null;
  }

  @Override
  final public float getLow() {
    return close;
  }

  @Override
  final public void setLow(float p) {
    // Zero in open, low or high counts as unset, so the first price seeds all three. Example: all
    // zero and p 10 gives 10 everywhere; a later p 12 raises high to 12 and leaves open and low at
    // 10.
    close = p;
    if (open == 0)
      open = close;
    if (low > close || low == 0)
      low = close;
    if (high < close || high == 0)
      high = close;
    // Any price change discards the cached Heikin-Ashi values of this bar.
    haCache = null;
  }

  @Override
  final protected void reset() {
    haCache = null;
  }

  @Override
  final public float getHighPrice(Enums.BarData type, BarType dataType) {
    if (dataType == null) return high;
    float _h = high;
    HeikinAshiCache cache = haCache;
    switch (dataType) {
      case PERCENT_CHANGE: {
        // Percent change is this bar's raw high over nextBar's raw high minus one, e.g. 110
        // against 100 gives 0.1; it is 0 when there is no other bar.
        if (nextBar == null || nextBar == this) return 0;
        return getHighPrice(type, null) / nextBar.getHighPrice(type, null) - 1f;
      }
      case HA_CANDLE:
      case HA_OHLC:
      case HA_HOLLOW:
      case HA_TREND: {
        // The cache is created lazily and shared by all four Heikin-Ashi getters; -99999 means not
        // yet computed.
        if (cache == null)
          cache = haCache = new HeikinAshiCache();
        if (cache.haHigh != -99999f) return cache.haHigh;
        // The Heikin-Ashi high is the largest of the raw high, the HA open and the HA close.
        cache.haHigh = CommonUtils.max(new float[] {_h, getOpenPrice(type, dataType), getClosePrice(type, dataType)});
        return cache.haHigh;
      }
      default:
        return _h;
    }
  }

  @Override
  final public float getLowPrice(Enums.BarData type, BarType dataType) {
    if (dataType == null) return low;
    float _l = low;
    HeikinAshiCache cache = haCache;
    switch (dataType) {
      case PERCENT_CHANGE: {
        if (nextBar == null || nextBar == this) return 0;
        return getLowPrice(type, null) / nextBar.getLowPrice(type, null) - 1f;
      }
      case HA_CANDLE:
      case HA_OHLC:
      case HA_HOLLOW:
      case HA_TREND: {
        if (cache == null)
          cache = haCache = new HeikinAshiCache();
        if (cache.haLow != -99999f) return cache.haLow;
        // The Heikin-Ashi low is the smallest of the raw low, the HA open and the HA close.
        cache.haLow = CommonUtils.min(_l, getOpenPrice(type, dataType), getClosePrice(type, dataType));
        return cache.haLow;
      }
      default:
        return _l;
    }
  }

  @Override
  final public float getOpenPrice(Enums.BarData type, BarType dataType) {
    // Without a previous bar the raw open is returned for every data type, percent change
    // included.
    if (dataType == null || previousBar == null) return open;
    float _o = open;
    HeikinAshiCache cache = haCache;
    switch (dataType) {
      case PERCENT_CHANGE: {
        if (nextBar == null || nextBar == this) return 0;
        return getOpenPrice(type, null) / nextBar.getOpenPrice(type, null) - 1f;
      }
      case HA_CANDLE:
      case HA_OHLC:
      case HA_HOLLOW:
      case HA_TREND: {
        if (cache == null)
          cache = haCache = new HeikinAshiCache();
        if (cache.haOpen != -99999f) return cache.haOpen;
        // Walk back to the latest bar with a cached open, then fill the opens forward
        List<BaseBar> lst = new ArrayList<>();
        // This bar goes in first and older bars are inserted at the front, so the list runs oldest
        // to newest and ends with this bar.
        lst.add(this);
        // The cast requires every bar in the previous chain to be a BaseBar.
        BaseBar b = (BaseBar)previousBar;
        while (b != null) {
          boolean stop = false;
          if (b.haCache != null) {
            if (b.haCache.haOpen != -99999f)
              stop = true;
          }
          if (stop)
            break;
          lst.add(0, b);
          b = (BaseBar)b.previousBar;
        }
        for (BaseBar bar : lst) {
          if (bar.haCache == null)
            bar.haCache = new HeikinAshiCache();
          cache = bar.haCache;
          // Each HA open averages the predecessor's HA open and HA close; predecessors are filled
          // first, so the call finds a cached value instead of walking the chain again. A bar with
          // no predecessor uses its raw open.
          cache.haOpen = bar.previousBar == null ? bar.getOpenPrice(type, null) : (bar.previousBar.getOpenPrice(type, dataType) +
              bar.previousBar.getClosePrice(type, dataType)) / 2f;
        }
        // cache now refers to the last list entry, which is this bar.
        return cache.haOpen;
      }
      default:
        return _o;
    }
  }

  @Override
  final public float getClosePrice(Enums.BarData type, BarType dataType) {
    if (dataType == null) return close;
    float _c = close;
    HeikinAshiCache cache = haCache;
    switch (dataType) {
      case PERCENT_CHANGE: {
        if (nextBar == null || nextBar == this) return 0;
        return _c / nextBar.getClosePrice(type, null) - 1f;
      }
      case HA_CANDLE:
      case HA_OHLC:
      case HA_HOLLOW:
      case HA_TREND: {
        if (cache == null)
          cache = haCache = new HeikinAshiCache();
        if (cache.haClose != -99999f) return cache.haClose;
        // The HA close averages the raw open, high, low and close, e.g. 10, 14, 8 and 12 give 11.
        cache.haClose = (getOpenPrice(type, null) + getHighPrice(type, null) + getLowPrice(type, null) + _c) / 4f;
        return cache.haClose;
      }
      default:
        return _c;
    }
  }

  @Override
  final public long getEndTime() {
    // A time2 of 0 means the end time has not been computed yet.
    if (time2 != 0)
      return time2;
    // The default end is the start plus the bar size in milliseconds, stored through setEndTime.
    setEndTime(time + getSizeMillis());
    return time2;
  }

  @Override
  final public void setEndTime(long endTime) {
    // An end before the start resets the cache to 0, so the next getEndTime falls back to the
    // default.
    if (endTime < time)
      time2 = 0;
    else
      time2 = endTime;
  }

  private long time2 = 0;
  protected float high, low, open, close;
  private HeikinAshiCache haCache;

  @Override
  public String toString() {
    String start = CommonUtils.formatDateTime(time);
    // Daily and longer sizes (1440 minutes or more) print dates without times.
    if (barSize.getIntervalMinutes() >= 1440)
      start = CommonUtils.formatDate(time);

    String end = CommonUtils.formatDateTime(getEndTime());
    if (barSize.getIntervalMinutes() >= 1440)
      end = CommonUtils.formatDate(getEndTime());

    // Second-based sizes print as the interval with an S suffix, others as a minute count.
    String size = barSize.getIntervalType() == Enums.IntervalType.SECOND ? barSize.getInterval() + "S" : barSize.getIntervalMinutes() + "";
    return "start: " + start + " end: " + end + " open: " + open + " high: " + high + " low: " + low + " close: " + close + " volume: " + volume + " size: " + size + " hist_limit: " + dirty;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    BaseBar other;
    try {
      // Any object that is not a BaseBar fails the cast and compares unequal.
      other = (BaseBar)obj;
    } catch (Exception ex) {
      return false;
    }
    // Bar sizes are compared by reference and prices with exact float equality; volume is not
    // compared.
    if (time == other.time && barSize == other.barSize &&
        open == other.open && close == other.close &&
        high == other.high && low == other.low)
      return true;
    return false;
  }

  @Override
  public final Bar copy() {
    return cloneBar();
  }

  @Override
  public Object clone() {
    return cloneBar();
  }

  private BaseBar cloneBar() {
    try {
      BaseBar result = (BaseBar)super.copy();
      // The copy starts without cached Heikin-Ashi values and computes its own.
      result.haCache = null;
      return result;
    } catch (Exception ex) {
      // Any failure while copying yields null.
      return null;
    }
  }

}
