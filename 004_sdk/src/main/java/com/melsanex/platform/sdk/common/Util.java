package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

/** Helpers for studies: rounding, comparisons, line geometry, colors and times. */
public class Util
{
  /** Rounds half up (as written in decimal) to the given number of places; NaN and infinities are returned as they are. */
  public static double round(double value, int places)
  {
    if (Double.isNaN(value) || Double.isInfinite(value)) return value;
    return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
  }

  public static float round(float value, int places)
  {
    if (Float.isNaN(value) || Float.isInfinite(value)) return value;
    return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
  }

  /** Rounds to the nearest multiple of step (a step of 0 or less leaves the value). */
  public static double round(double value, double step)
  {
    if (step <= 0 || Double.isNaN(value)) return value;
    return Math.round(value / step) * step;
  }

  /** Null safe equality. */
  public static boolean compare(Object a, Object b) { return Objects.equals(a, b); }

  /** True for null, a blank string, an empty collection, map or array. */
  public static boolean isEmpty(Object o)
  {
    if (o == null) return true;
    if (o instanceof CharSequence s) return s.toString().trim().isEmpty();
    if (o instanceof Collection c) return c.isEmpty();
    if (o instanceof Map m) return m.isEmpty();
    if (o.getClass().isArray()) return Array.getLength(o) == 0;
    return false;
  }

  /** True if value equals one of the values. */
  public static boolean in(Object value, Object... values)
  {
    if (values != null) for (Object v : values) if (Objects.equals(value, v)) return true;
    return false;
  }

  public static float maxFloat(float[] values)
  {
    float max = -Float.MAX_VALUE;
    for (float v : values) max = Math.max(max, v);
    return max;
  }

  public static float minFloat(float[] values)
  {
    float min = Float.MAX_VALUE;
    for (float v : values) min = Math.min(min, v);
    return min;
  }

  /** Distance of the point from the line segment. */
  public static double distanceFromLine(double x, double y, Line2D line) { return line.ptSegDist(x, y); }

  public static Line2D clipLine(int x1, int y1, int x2, int y2, Rectangle bounds)
  {
    return clipLine(new Line2D.Double(x1, y1, x2, y2), bounds);
  }

  /**
   * The part of the line inside the bounds (Liang-Barsky clipping). A line with no part inside,
   * or null bounds, is returned as it is.
   */
  public static Line2D clipLine(Line2D line, Rectangle bounds)
  {
    if (line == null || bounds == null) return line;
    double x1 = line.getX1(), y1 = line.getY1(), dx = line.getX2() - x1, dy = line.getY2() - y1;
    double[] p = { -dx, dx, -dy, dy };
    double[] q = { x1 - bounds.getMinX(), bounds.getMaxX() - x1, y1 - bounds.getMinY(), bounds.getMaxY() - y1 };
    double t0 = 0, t1 = 1;
    for (int i = 0; i < 4; i++)
    {
      if (p[i] == 0)
      {
        if (q[i] < 0) return line;
        continue;
      }
      double t = q[i] / p[i];
      if (p[i] < 0) t0 = Math.max(t0, t);
      else t1 = Math.min(t1, t);
      if (t0 > t1) return line;
    }
    return new Line2D.Double(x1 + t0 * dx, y1 + t0 * dy, x1 + t1 * dx, y1 + t1 * dy);
  }

  /** The color made translucent for fills. */
  public static Color getAlphaFill(Color c) { return getAlphaFill(c, 100); }

  public static Color getAlphaFill(Color c, int alpha)
  {
    if (c == null) return null;
    return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
  }

  /** A size for display: all digits below 10,000, else thousands (K) or millions (M). */
  public static String formatMK(int val)
  {
    int abs = Math.abs(val);
    if (abs < 10000) return String.format("%,d", val);
    if (abs < 1000000) return String.format("%.1fK", val / 1000.0);
    return String.format("%.2fM", val / 1000000.0);
  }

  /** The path's stroke, or its wider stroke while selected. */
  public static Stroke getStroke(PathInfo path, boolean selected) { return selected ? path.getSelectedStroke() : path.getStroke(); }

  /** Start of the day (local time zone) that holds the time. */
  public static long getMidnight(long time) { return getMidnight(time, TimeZone.getDefault()); }

  /** Start of the New York day that holds the time. */
  public static long getMidnightEST(long time) { return getMidnight(time, TimeZone.getTimeZone("America/New_York")); }

  private static long getMidnight(long time, TimeZone tz)
  {
    Calendar c = Calendar.getInstance(tz);
    c.setTimeInMillis(time);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }
}
