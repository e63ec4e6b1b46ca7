/*
 * Extends BaseBar with a weighted average price (WAP) and two integer counters, exposed through
 * getSequence and getRangeSize. getInputValue answers the WAP input from the stored value. When
 * that value is missing, it falls back to the midpoint of high and low, and it passes every other
 * input to BaseBar. A missing WAP is represented by NaN, both by default and when -1 is given to
 * the full constructor.
 */
package app.bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

/**
 * Bar implementation that also keeps a weighted average price and trade counts.
 */
public final class WapBar extends BaseBar {

  /**
   * Construct a new empty bar at the given time
   * @param time bar time
   */
  public WapBar(long time) {
    super(time);
  }

  public WapBar(BarSize size, long time, float high, float low, float open, float close, long vol, int trades, int sequence, float wap) {
    super(time);
    this.barSize = size;
    this.time = time;
    super.high = high;
    super.low = low;
    super.open = open;
    super.close = close;
    volume = vol;
    // The sequence argument becomes the trades field returned by getSequence, and the trades
    // argument becomes ticks, returned by getRangeSize.
    this.trades = sequence;
    this.ticks = trades;
    this.wap = wap;
    // -1 marks an absent WAP and becomes NaN so getInputValue falls back to the midpoint.
    if (wap == -1) this.wap = Float.NaN;
  }

  public WapBar(Bar bar) {
    super(bar.getTime());
    barSize = bar.getBarSize();
    time = bar.getTime();
    // For a BaseBar source, getBaseValue, getOpen, getHigh and getLow return its high, low, open
    // and close fields, so these four lines copy the fields one to one.
    super.high = bar.getBaseValue();
    super.low = bar.getOpen();
    super.open = bar.getHigh();
    super.close = bar.getLow();
    volume = bar.getVolume();
    // The counters and WAP come through the accessors WapBar overrides, so copying a WapBar keeps
    // them.
    this.trades = bar.getSequence();
    this.ticks = bar.getRangeSize();
    this.wap = bar.getPendingValue();
  }

  @Override
  public final float getInputValue(Enums.BarInput type, Enums.BarData dataType, BarType barType) {
    if (type == Enums.BarInput.WAP) {
      // A NaN, zero or negative WAP falls back to the midpoint of high and low for the same data
      // views, e.g. 12 and 8 give 10.
      if (Float.isNaN(wap) || wap <= 0) {
        return (getHighPrice(dataType, barType) + getLowPrice(dataType, barType)) / 2f;
      }
      return wap;
    }
    return super.getInputValue(type, dataType, barType);
  }

  @Override
  public final int getRangeSize() {
    return ticks;
  }

  @Override
  public final void setRangeSize(int ticks) {
    this.ticks = ticks;
  }

  @Override
  final public int getSequence() {
    return trades;
  }

  @Override
  final public void setSequence(int trades) {
    this.trades = trades;
  }

  @Override
  final public float getPendingValue() {
    return wap;
  }

  @Override
  final public void setPendingValue(float vwap) {
    this.wap = vwap;
  }

  private int ticks;
  private int trades;
  /**
   * NaN until set, meaning no WAP is known.
   */
  private float wap = Float.NaN;

  @Override
  public final String toString() {
    String start = CommonUtils.formatDateTime(time);
    if (barSize.getIntervalMinutes() >= 1440)
      start = CommonUtils.formatDate(time);

    String end = CommonUtils.formatDateTime(getEndTime());
    if (barSize.getIntervalMinutes() >= 1440)
      end = CommonUtils.formatDate(getEndTime());

    String size = barSize.getIntervalType() == Enums.IntervalType.SECOND ? barSize.getInterval() + "S" : barSize.getIntervalMinutes() + "";
    // Same layout as BaseBar.toString, with the trades count added.
    return "start: " + start + " end: " + end + " open: " + open + " high: " + high + " low: " + low + " close: " + close + " volume: " + volume + " trades: " + trades + " size: " + size + " hist_limit: " + dirty;
  }

}
