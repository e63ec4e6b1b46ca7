package com.melsanex.common.ui.fx.chart;

import com.melsanex.common.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.geometry.Side;
import javafx.scene.chart.Axis;

/**
 * Chart axis of java.util.Date values. With auto-ranging it spans the data; otherwise it spans
 * lowerBound to upperBound. Ticks fall on whole seconds, minutes, hours, days, months or years,
 * chosen so that they stand about 100 pixels apart, and are labelled with the tick formatter.
 */
public class DateAxis extends Axis<Date> {
  /** Tick steps in milliseconds, tried from the smallest up. */
  private static final long[] STEPS = { 1000L, 5000L, 15000L, 30000L, 60000L, 300000L, 900000L, 1800000L,
    3600000L, 10800000L, 21600000L, 43200000L, 86400000L, 604800000L };
  private static final long DAY = 86400000L, MONTH = 30 * DAY, YEAR = 365 * DAY;

  private final ObjectProperty lowerBound = new LowerBoundProperty(this, null);
  private final ObjectProperty upperBound = new UpperBoundProperty(this, null);
  private final ObjectProperty tickLabelFormatter = new TickLabelFormatterProperty(this);
  private long dataMin, dataMax;
  private long rangeMin, rangeMax;

  public DateAxis() {
    setAutoRanging(true);
  }

  public final void setLowerBound(Date date) { lowerBound.set(date); }
  public final Date getLowerBound() { return (Date) lowerBound.get(); }
  public final void setUpperBound(Date date) { upperBound.set(date); }
  public final Date getUpperBound() { return (Date) upperBound.get(); }

  /** Sets the format of the tick labels; null falls back to one suited to the tick step. */
  public final void setTickFormatter(DateFormat format) { tickLabelFormatter.set(format); }

  /** Pixel width of the span from the lower end of the axis to the given date. */
  public final double getDisplayWidth(Date date) {
    return Math.abs(getDisplayPosition(date) - getDisplayPosition(new Date(rangeMin)));
  }

  /** Lets the bound properties of this package mark the range for recalculation. */
  final void markRangeInvalid() { invalidateRange(); }

  @Override
  public void invalidateRange(List<Date> data) {
    if (data.isEmpty()) {
      dataMin = dataMax = System.currentTimeMillis();
    }
    else {
      dataMin = Long.MAX_VALUE;
      dataMax = Long.MIN_VALUE;
      for (Date d : data) {
        dataMin = Math.min(dataMin, d.getTime());
        dataMax = Math.max(dataMax, d.getTime());
      }
    }
    super.invalidateRange(data);
  }

  @Override
  protected Object autoRange(double length) {
    if (!isAutoRanging()) return getRange();
    // A single value still gets a day of span so that it can be placed.
    return dataMax > dataMin ? new long[] { dataMin, dataMax } : new long[] { dataMin - DAY / 2, dataMin + DAY / 2 };
  }

  @Override
  protected void setRange(Object range, boolean animate) {
    long[] r = (long[]) range;
    rangeMin = r[0];
    rangeMax = r[1];
    if (isAutoRanging()) {
      lowerBound.set(new Date(rangeMin));
      upperBound.set(new Date(rangeMax));
    }
  }

  @Override
  protected Object getRange() {
    Date lo = getLowerBound(), hi = getUpperBound();
    return new long[] { lo == null ? dataMin : lo.getTime(), hi == null ? dataMax : hi.getTime() };
  }

  @Override
  public double getZeroPosition() { return 0; }

  private double length() { return getSide() != null && getSide().isVertical() ? getHeight() : getWidth(); }

  @Override
  public double getDisplayPosition(Date value) {
    double span = rangeMax - rangeMin;
    double offset = span <= 0 ? 0 : (value.getTime() - rangeMin) / span * length();
    return getSide() != null && getSide().isVertical() ? getHeight() - offset : offset;
  }

  @Override
  public Date getValueForDisplay(double position) {
    double offset = getSide() != null && getSide().isVertical() ? getHeight() - position : position;
    double len = length();
    return new Date(rangeMin + (long) (len <= 0 ? 0 : offset / len * (rangeMax - rangeMin)));
  }

  @Override
  public boolean isValueOnAxis(Date value) { return value.getTime() >= rangeMin && value.getTime() <= rangeMax; }

  @Override
  public double toNumericValue(Date value) { return value == null ? 0 : value.getTime(); }

  @Override
  public Date toRealValue(double value) { return new Date((long) value); }

  /** The step in milliseconds that puts ticks about 100 pixels apart over the given range. */
  static long tickStep(long span, double length) {
    long wanted = (long) (span / Math.max(1, length / 100));
    for (long step : STEPS)
      if (step >= wanted) return step;
    if (wanted <= MONTH) return MONTH;
    if (wanted <= 3 * MONTH) return 3 * MONTH;
    return YEAR * Math.max(1, (wanted + YEAR - 1) / YEAR);
  }

  @Override
  protected List<Date> calculateTickValues(double length, Object range) {
    return ticks((long[]) range, length);
  }

  /** The tick dates within the range [from, to] for an axis of the given pixel length. */
  static List<Date> ticks(long[] r, double length) {
    List<Date> ticks = new ArrayList<>();
    if (r[1] <= r[0]) return ticks;
    long step = tickStep(r[1] - r[0], length);
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(r[0]);
    // Start at the first whole step in local time at or after the lower end.
    if (step >= MONTH) {
      cal.set(Calendar.DAY_OF_MONTH, 1);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      if (step >= YEAR) cal.set(Calendar.MONTH, 0);
      int months = step >= YEAR ? (int) (step / YEAR) * 12 : (int) (step / MONTH);
      while (cal.getTimeInMillis() < r[0]) cal.add(Calendar.MONTH, months);
      for (; cal.getTimeInMillis() <= r[1]; cal.add(Calendar.MONTH, months)) ticks.add(cal.getTime());
      return ticks;
    }
    long offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
    long t = Math.floorDiv(r[0] + offset, step) * step - offset;
    if (t < r[0]) t += step;
    for (; t <= r[1]; t += step) ticks.add(new Date(t));
    return ticks;
  }

  @Override
  protected String getTickMarkLabel(Date value) {
    DateFormat format = (DateFormat) tickLabelFormatter.get();
    if (format == null) {
      long step = tickStep(rangeMax - rangeMin, length());
      format = new SimpleDateFormat(step < CommonUtils.MILLIS_PER_MINUTE ? "HH:mm:ss" : step < DAY ? "HH:mm" : step < MONTH ? "MMM dd" : "MMM yyyy");
    }
    return format.format(value);
  }
}
