/*
 * Represents a pivot at one bar of a DataContext2 series, either a high or a low, whose level
 * starts at that bar's high or low price. countBars scans outward from the pivot to count how many
 * neighbouring bars stay at or below its high (or at or above its low), and computeStrength turns
 * those counts into strength and averageBars, which StrengthComparator sorts on. lowAt and highAt
 * find the extreme price between the pivot and another bar index and keep each result per index in
 * maps that clearCache discards. findNextPivot searches the series' up or down matches for the
 * most extreme later point.
 */
package app.analysis.scoring;

import app.bar.Bar;
import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SwingPoint2 {
  private DataContext2 series;
  private Bar bar;
  private long time = -1;

  private boolean pivotHigh;
  private float level;

  private int index;
  private int leftBars;
  private int rightBars;
  private int strength;
  private double averageBars;

  /**
   * Read once from the pivot bar with the series' bar data and type; countBars, setLevel and
   * lowAt/highAt reuse them when they need the pivot's own price.
   */
  private float high, low; // cached bar prices
  /**
   * Keyed by bar index, holding the rounded extreme between the pivot and that index; null until
   * the first lowAt or highAt call and after clearCache.
   */
  private Map lowCache = null;
  private Map highCache = null;
  private boolean marked = false;

  /**
   * leftBars and rightBars stay 0 here, so strength and averageBars are 0 until countBars runs or
   * the five-argument constructor sets the counts. The level is not passed through series.round at
   * this point.
   */
  public SwingPoint2(DataContext2 s, int index, boolean isHigh) {
    pivotHigh = isHigh;
    this.index = index;
    this.series = s;
    bar = (Bar)this.series.getBars().get(this.index);
    time = bar.getTime();
    high = bar.getHighPrice(s.getBarData(), s.getBarType());
    low = bar.getLowPrice(s.getBarData(), s.getBarType());
    if (pivotHigh) level = high;
    else level = low;
  }

  /**
   * For example, leftBars 3 and rightBars 5 give strength 3 and averageBars 4.0.
   */
  public SwingPoint2(DataContext2 s, int leftBars, int rightBars, int index, boolean isHigh) {
    this(s, index, isHigh);
    this.leftBars = leftBars;
    this.rightBars = rightBars;
    computeStrength();
  }

  /**
   * The cache maps are assigned by reference, so when sd already has them, both points read, fill
   * and synchronize on the same maps.
   */
  public SwingPoint2(SwingPoint2 sd, DataContext2 s) {
    series = s;
    bar = sd.bar;
    pivotHigh = sd.pivotHigh;
    strength = sd.strength;
    index = sd.index;
    leftBars = sd.leftBars;
    rightBars = sd.rightBars;
    marked = sd.marked;
    level = sd.level;
    time = sd.time;
    lowCache = sd.lowCache;
    highCache = sd.highCache;
    high = sd.high;
    low = sd.low;
    averageBars = sd.averageBars;
  }

  public final Bar getBar() {
    return bar;
  }

  public final boolean isPivotHigh() {
    return pivotHigh;
  }

  public final boolean isPivotLow() {
    return !pivotHigh;
  }

  public final int getIndex() {
    return index;
  }

  public final int getStrength() {
    return strength;
  }

  public final double getAverageBars() {
    return averageBars;
  }

  public final boolean isMarked() {
    return marked;
  }

  public final void mark(boolean b) {
    marked = b;
  }

  public final Point2D toPoint(Graph c) {
    return toTimePricePoint().toPoint(c);
  }

  public final ChartPoint toTimePricePoint() {
    return new ChartPoint(time, level);
  }

  /**
   * A neighbour only ends the count by being strictly beyond the pivot price; equal prices keep
   * counting. For a pivot high of 10 with earlier highs 9, 10, 11 going leftward, leftBars becomes
   * 2. The left scan stops at the series start index and the right scan includes the end index.
   */
  public final void countBars() {
    int so = series.getStartIndex();
    List<Bar> bars = series.getBars();
    int eo = series.getEndIndex();
    BarType type = series.getBarType();
    BarData data = series.getBarData();
    if (pivotHigh) {
      float highPrice = high;
      leftBars = 0;
      for (int i = index - 1; (i >= so); i--) {
        Bar c = bars.get(i);
        if (c.getHighPrice(data, type) > highPrice) break;
        leftBars++;
      }
      rightBars = 0;
      for (int k = index + 1; (k <= eo); k++) {
        Bar c2 = bars.get(k);
        if (c2.getHighPrice(data, type) > highPrice) break;
        rightBars++;
      }
    } else {
      float low2 = low;
      leftBars = 0;
      for (int n = index - 1; (n >= so); n--) {
        Bar c = bars.get(n);
        if (c.getLowPrice(data, type) < low2) break;
        leftBars++;
      }
      rightBars = 0;
      for (int n2 = index + 1; (n2 <= eo); n2++) {
        Bar c2 = bars.get(n2);
        if (c2.getLowPrice(data, type) < low2) break;
        rightBars++;
      }
    }
    computeStrength();
  }

  public final float getLevel() {
    return level;
  }

  /**
   * A null argument restores the level from the pivot bar's cached high or low; in both cases the
   * level is rounded by the series when one is set.
   */
  public final void setLevel(Float inlevel) {
    if (inlevel == null) {
      if (pivotHigh) level = high;
      else level = low;
      if (series != null) level = series.round(level);
      return;
    }
    level = inlevel;
    if (series != null) level = series.round(level);
  }

  public final long getTime() {
    return time;
  }

  public final void setTime(Long t) {
    time = t;
  }

  public final float lowOf(SwingPoint2 p) {
    return lowAt(p.index);
  }

  public final float lowAfter(SwingPoint2 p) {
    return lowAt(p.index + 1);
  }

  /**
   * For ei below the pivot, the result covers bars from ei up to but not including the pivot; for
   * ei above it, bars from the pivot's next bar through ei. ei equal to the pivot returns its own
   * low. An out-of-range ei is clamped to the first or last bar, and the result is stored under
   * the clamped index.
   */
  public final float lowAt(int ei) {
    if (lowCache == null) lowCache = new HashMap(1);
    synchronized (lowCache) {
      Float entry = (Float)lowCache.get(ei);
      if (entry != null) return entry;
      BarData data = series.getBarData();
      BarType type = series.getBarType();
      List<Bar> bars = series.getBars();
      float low;
      if (ei != index) {
        if (ei < index) { // left to right
          if (ei < 0) ei = 0;
          low = bars.get(ei).getLowPrice(data, type);
          for (int s = ei + 1; s < index; s++) {
            Float inCache = (Float)lowCache.get(s);
            // On meeting a cached entry for an intermediate index, the scan stops reading bars and
            // merges the value found so far with that entry through CommonUtils.combine.
            if (inCache != null) {
              low = CommonUtils.combine(low, inCache);
              low = series.round(low);
              lowCache.put(ei, low);
              return low; // store
            }
            float jlow = bars.get(s).getLowPrice(data, type);
            if (jlow < low) low = jlow;
          }
        } else { // backwards || rgt to lft
          if (ei >= bars.size()) ei = bars.size() - 1;
          low = bars.get(ei).getLowPrice(data, type);
          for (int s = ei - 1; s > index; s--) {
            Float inCache = (Float)lowCache.get(s);
            if (inCache != null) {
              low = CommonUtils.combine(low, inCache);
              break; // store
            }
            float jlow = bars.get(s).getLowPrice(data, type);
            if (jlow < low) low = jlow;
          }
        }
      } else low = this.low;
      // Rounding before storing keeps the cached value identical to what this call returns.
      low = series.round(low);
      lowCache.put(ei, low);
      return low;
    }
  }

  public final float highOf(SwingPoint2 p) {
    return highAt(p.index);
  }

  /**
   * Mirrors lowAt for the highest high over the same index ranges, merging with an intermediate
   * cached entry through CommonUtils.combineAll.
   */
  public final float highAt(int ei) {
    if (highCache == null) highCache = new HashMap(1);
    synchronized (highCache) {
      Float entry = (Float)highCache.get(ei);
      if (entry != null) return entry;
      BarData data = series.getBarData();
      BarType type = series.getBarType();
      List<Bar> bars = series.getBars();
      float high;
      if (ei != index) {
        if (ei < index) { // left to right
          if (ei < 0) ei = 0;
          high = bars.get(ei).getHighPrice(data, type);
          for (int s = ei + 1; s < index; s++) {
            Float inCache = (Float)highCache.get(s);
            if (inCache != null) {
              high = CommonUtils.combineAll(new float[]{high, inCache});
              high = series.round(high);
              highCache.put(ei, high);
              return high; // store
            }
            float jhigh = bars.get(s).getHighPrice(data, type);
            if (jhigh > high) high = jhigh;
          }
        } else { // backwards || rgt to lft
          if (ei >= bars.size()) ei = bars.size() - 1;
          high = bars.get(ei).getHighPrice(data, type);
          for (int s = ei - 1; s > index; s--) {
            Float inCache = (Float)highCache.get(s);
            if (inCache != null) {
              high = CommonUtils.combineAll(new float[]{high, inCache});
              break; // store
            }
            float jhigh = bars.get(s).getHighPrice(data, type);
            if (jhigh > high) high = jhigh;
          }
        }
      } else high = this.high;
      high = series.round(high);
      highCache.put(ei, high);
      return high;
    }
  }

  /**
   * Delegates to highAtFloored at the given point's bar index.
   */
  public final float highCappedOf(SwingPoint2 p) {
    return highAtFloored(p.index);
  }

  public final float lowCappedOf(SwingPoint2 point) {
    return lowAtCapped(point.index);
  }

  /**
   * Merges the lowAt result with the pivot bar's own cached low.
   */
  public final float lowAtCapped(int ei) {
    float lo = lowAt(ei);
    return CommonUtils.combine(lo, this.low);
  }

  public final float highAtFloored(int ei) {
    float port = highAt(ei);
    return CommonUtils.combineAll(new float[]{port, this.high});
  }

  public final float highAfter(SwingPoint2 p) {
    return highAt(p.index + 1);
  }

  /**
   * Looks up the extreme between the pivot and the series' end index through the shared cache.
   */
  public final float highAtLast() {
    return highAt(series.getEndIndex());
  }

  public final float lowAtLast() {
    return lowAt(series.getEndIndex());
  }

  /**
   * Only points strictly later in time than this one are considered. With momentum the highest
   * level among up matches is kept; otherwise the lowest level among down matches. Only a strictly
   * more extreme level replaces the current pick, so the first of equal levels wins. Returns null
   * when the list is empty or has no later point.
   */
  public final SwingPoint2 findNextPivot(boolean momentum) {
    if (momentum) {
      List<SwingPoint2> highs = series.getUpMatches();
      if (CommonUtils.isEmpty(highs)) return null;
      SwingPoint2 longest = null;
      for (Iterator<SwingPoint2> itr = highs.iterator(); itr.hasNext();) {
        SwingPoint2 c = itr.next();
        if (c.time > this.time) {
          if (longest == null) longest = c;
          else if (c.level > longest.level) longest = c;
        }
      }
      return longest;
    } else {
      List<SwingPoint2> lows = series.getDownMatches();
      if (CommonUtils.isEmpty(lows)) return null;
      SwingPoint2 lowest = null;
      for (Iterator<SwingPoint2> itr = lows.iterator(); itr.hasNext();) {
        SwingPoint2 c = itr.next();
        if (c.time > this.time) {
          if (lowest == null) lowest = c;
          else if (c.level < lowest.level) lowest = c;
        }
      }
      return lowest;
    }
  }

  @Override
  public final String toString() {
    return new StringBuilder().append(CommonUtils.formatTime(time)).append(":").append(level).append(" S:").append(strength).toString();
  }

  /**
   * Also asks the series to clear its caches. Copies built from this point keep their own
   * references to the old maps.
   */
  public final void clearCache() {
    lowCache = null;
    highCache = null;
    series.clearCaches();
  }

  /**
   * Shared comparators for sorting swing point lists: strongest first, or chronological.
   */
  public static final Comparator byStrength = new StrengthComparator();
  public static final Comparator byTime = new TimeComparator();

  /**
   * Strength is the smaller side count; averageBars is 0 if either side is 0. For example, 2 and 7
   * give strength 2 and averageBars 4.5, while 0 and 7 give 0 and 0.
   */
  private void computeStrength() {
    strength = Math.min(leftBars, rightBars);
    if (leftBars == 0 || rightBars == 0) averageBars = 0;
    else averageBars = (leftBars + rightBars) / 2.0;
  }
}
