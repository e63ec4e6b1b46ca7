package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The size of a chart's bars. A time based (LINEAR) size lasts a number of minutes, or of seconds
 * for second bars; a month counts 30 days (43200 minutes). Other types count ticks, volume, price
 * range or boxes: their interval is in ticks (or points when isIntervalPoints()), with a reversal
 * for hybrid renko and point and figure, and a source bar size for point and figure. An interval
 * of -1 stands for the type itself, with its size still to be chosen. Instances are shared: the
 * getBarSize factories return one object per distinct size.
 */
public class BarSize implements Comparable<BarSize>
{
  private static final Map<BarSize, BarSize> cache = new ConcurrentHashMap<>();
  private static final String[] TYPE_LABELS = { "Linear", "Tick", "Volume", "Range", "Renko", "Hybrid Renko", "Point & Figure", "Bid/Ask", "Order Flow" };
  private static final String[] UNIT_LABELS = { "Sec", "Min", "Hour", "Day", "Week", "Month" };
  private static final String[] TYPE_CODES = { "", "T", "V", "R", "RK", "HR", "PF", "BA", "OF" };
  private static final String[] UNIT_CODES = { "s", "m", "H", "D", "W", "M" };

  private final BarSizeType type;
  /** LINEAR: minutes, or seconds when seconds is set; other types: the type's size. */
  private final int interval;
  private final boolean seconds;
  private final int reverseInterval;
  private final int sourceIntervalMinutes;
  private final boolean intervalPoints;

  private BarSize(BarSizeType type, int interval, boolean seconds, int reverseInterval, int sourceIntervalMinutes, boolean intervalPoints)
  {
    // whole minutes of second bars are minute bars, so 60 seconds equals 1 minute
    if (seconds && interval % 60 == 0)
    {
      interval /= 60;
      seconds = false;
    }
    this.type = type == null ? BarSizeType.LINEAR : type;
    this.interval = interval;
    this.seconds = seconds;
    this.reverseInterval = reverseInterval;
    this.sourceIntervalMinutes = sourceIntervalMinutes;
    this.intervalPoints = intervalPoints;
  }

  private static BarSize get(BarSize b) { return cache.computeIfAbsent(b, k -> k); }

  /** A time based size of the given minutes. */
  public static BarSize getBarSize(int minutes) { return getBarSize(BarSizeType.LINEAR, minutes); }

  /** LINEAR: the interval is in minutes. */
  public static BarSize getBarSize(BarSizeType type, int interval) { return getBarSize(type, interval, -1, -1, false); }

  public static BarSize getBarSize(BarSizeType type, int interval, boolean intervalPoints) { return getBarSize(type, interval, -1, -1, intervalPoints); }

  public static BarSize getBarSize(BarSizeType type, int interval, int reverseInterval) { return getBarSize(type, interval, reverseInterval, -1, false); }

  public static BarSize getBarSize(BarSizeType type, int interval, int reverseInterval, boolean intervalPoints)
  {
    return getBarSize(type, interval, reverseInterval, -1, intervalPoints);
  }

  public static BarSize getBarSize(BarSizeType type, int interval, int reverseInterval, int sourceIntervalMinutes)
  {
    return getBarSize(type, interval, reverseInterval, sourceIntervalMinutes, false);
  }

  public static BarSize getBarSize(BarSizeType type, int interval, int reverseInterval, int sourceIntervalMinutes, boolean intervalPoints)
  {
    if (type == null || type == BarSizeType.LINEAR) return get(new BarSize(BarSizeType.LINEAR, interval, false, -1, -1, false));
    return get(new BarSize(type, interval, false, reverseInterval, sourceIntervalMinutes, intervalPoints));
  }

  /** A time based size of count units, for example 2 WEEK (20160 minutes) or 30 SECOND. */
  public static BarSize getBarSize(BarSizeType type, IntervalType intervalType, int count)
  {
    if (intervalType == null) intervalType = IntervalType.MINUTE;
    if (type != null && type != BarSizeType.LINEAR) return getBarSize(type, count);
    if (intervalType == IntervalType.SECOND) return get(new BarSize(BarSizeType.LINEAR, count, true, -1, -1, false));
    return getBarSize(BarSizeType.LINEAR, count * (intervalType.getSeconds() / 60));
  }

  public BarSizeType getType() { return type; }

  /** The interval in the size's own unit: seconds of second bars, minutes of other LINEAR sizes, else the type's size. */
  public int getInterval() { return interval; }

  /** Minutes of a LINEAR size (whole minutes of second bars), else the type's size. */
  public int getIntervalMinutes() { return seconds ? interval / 60 : interval; }

  /** Seconds of a LINEAR size, 0 for other types. */
  public int getIntervalSeconds() { return !isLinear() ? 0 : seconds ? interval : interval * 60; }

  /** Duration of a LINEAR bar in milliseconds, 0 for other types. */
  public long getSizeMillis() { return getIntervalSeconds() * 1000L; }

  /** The largest unit that divides a LINEAR size: 120 minutes is HOUR, 43200 is MONTH. Null for other types. */
  public IntervalType getIntervalType()
  {
    if (!isLinear()) return null;
    if (seconds) return IntervalType.SECOND;
    IntervalType[] units = IntervalType.values();
    for (int i = units.length - 1; i > 1; i--)
      if (interval != 0 && interval % (units[i].getSeconds() / 60) == 0) return units[i];
    return IntervalType.MINUTE;
  }

  public int getReverseInterval() { return reverseInterval; }
  public int getSourceIntervalMinutes() { return sourceIntervalMinutes; }
  public boolean isIntervalPoints() { return intervalPoints; }

  public boolean isLinear() { return type == BarSizeType.LINEAR; }
  public boolean isTick() { return type == BarSizeType.TICK; }
  public boolean isConstantVolume() { return type == BarSizeType.CONSTANT_VOLUME; }
  public boolean isRange() { return type == BarSizeType.RANGE; }
  public boolean isRenko() { return type == BarSizeType.RENKO; }
  public boolean isHybridRenko() { return type == BarSizeType.HYBRID_RENKO; }
  public boolean isPointAndFigure() { return type == BarSizeType.POINT_AND_FIGURE; }
  public boolean isBidAsk() { return type == BarSizeType.BID_ASK; }
  public boolean isOFA() { return type == BarSizeType.OFA; }

  /**
   * True for LINEAR sizes below a day. Other types are built from ticks, or from their source bars
   * when a source size is set, and are intraday when that source is below a day.
   */
  public boolean isIntraday()
  {
    if (isLinear()) return getIntervalSeconds() < 86400;
    return sourceIntervalMinutes <= 0 || sourceIntervalMinutes < 1440;
  }

  @Override
  public int compareTo(BarSize o)
  {
    int c = type.compareTo(o.type);
    if (c == 0) c = isLinear() ? Integer.compare(getIntervalSeconds(), o.getIntervalSeconds()) : Integer.compare(interval, o.interval);
    if (c == 0) c = Integer.compare(reverseInterval, o.reverseInterval);
    if (c == 0) c = Integer.compare(sourceIntervalMinutes, o.sourceIntervalMinutes);
    if (c == 0) c = Boolean.compare(intervalPoints, o.intervalPoints);
    return c;
  }

  @Override
  public boolean equals(Object obj)
  {
    return obj instanceof BarSize b && type == b.type && interval == b.interval && seconds == b.seconds && reverseInterval == b.reverseInterval
        && sourceIntervalMinutes == b.sourceIntervalMinutes && intervalPoints == b.intervalPoints;
  }

  @Override
  public int hashCode() { return Objects.hash(type, interval, seconds, reverseInterval, sourceIntervalMinutes, intervalPoints); }

  /** The LINEAR size in its unit: 20160 minutes are 2 WEEK. */
  private int count(IntervalType unit) { return seconds ? interval : interval / (unit.getSeconds() / 60); }

  /** A short label for titles, for example "15m", "2W", "30s", "10T" or "RK". */
  public String getShortName()
  {
    if (isLinear())
    {
      IntervalType unit = getIntervalType();
      return count(unit) + UNIT_CODES[unit.ordinal()];
    }
    return (interval > 0 ? String.valueOf(interval) : "") + TYPE_CODES[type.ordinal()];
  }

  /** For example "15 Min", "2 Week", "30 Sec", "10 Tick" or "Renko" (a type without its size). */
  @Override
  public String toString()
  {
    if (isLinear())
    {
      IntervalType unit = getIntervalType();
      return count(unit) + " " + UNIT_LABELS[unit.ordinal()];
    }
    String label = TYPE_LABELS[type.ordinal()];
    if (interval <= 0) return label;
    return interval + (reverseInterval > 0 ? "/" + reverseInterval : "") + (intervalPoints ? " pt " : " ") + label;
  }
}
