/*
 * Vertical axis for numeric values that formats labels, sizes itself and chooses tick spacing.
 * formatValue, when the axis is enabled, shortens large magnitudes with T, B, M or K suffixes;
 * otherwise it uses the decimal places of the current tick spacing or, before one exists, a count
 * that grows as the value shrinks. getDefaultWidth measures labels with that same formatting.
 * setRange raises the top of zero-based ranges to a value from largeSteps. computeTickSpacing
 * picks a base power of ten from the range and multiplies it by smallSteps to get the major
 * interval, then splits it into minor ticks at least about 7 pixels apart.
 */
package app.chart2;

import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;

import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class ValueAxis extends AbstractVerticalAxis {

  @Override
  public String formatValue(double value) {
    // Suffixes keep one decimal. T and B apply only to positive values of at least 2.5e12 and
    // 2.5e9; anything else of magnitude at least 1e6 falls to M, so 2e9 becomes 2000 scaled plus
    // "M", and -3e9 also ends in M. K covers magnitudes from 10000 to under 1e6.
    if (isEnabled()) {
          if (value >= 2.5e12) return CommonUtils.format(CommonUtils.round(value / 1e12, 1), 1) + "T";
          else if (value >= 2.5e9) return CommonUtils.format(CommonUtils.round(value / 1e9, 1), 1) + "B";
          else if (value >= 1e6 || value <= -1e6) return CommonUtils.format(CommonUtils.round(value / 1e6, 1), 1) + "M";
          else if (value >= 10000 || value <= -10000) return CommonUtils.format(CommonUtils.round(value / 1e3, 1), 1) + "K";
    }

    // Without tick spacing, decimals rise as the magnitude falls: 150 gets 1, 5.3 gets 4, 0.05
    // gets 6, and anything at or below 0.001 gets 8; zero gets 1.
    if (tickSpacing == null) {
      double absValue = Math.abs(value);
      if (absValue == 0) return CommonUtils.format(value, 1);
      else if (absValue > 100.0) return CommonUtils.format(value, 1);
      else if (absValue > 10.0) return CommonUtils.format(value, 2);
      else if (absValue > 1.0) return CommonUtils.format(value, 4);
      else if (absValue > 0.1) return CommonUtils.format(value, 5);
      else if (absValue > 0.01) return CommonUtils.format(value, 6);
      else if (absValue > 0.001) return CommonUtils.format(value, 7);
      else return CommonUtils.format(value, 8);
    } else
      return CommonUtils.format(value, tickSpacing.decimalPlaces);
  }

  @Override
  public int getDefaultWidth() {
    // With bit value 4 of sideFlags set, the width is a fixed 15; otherwise it is measured.
    if ((sideFlags & 4) == 0) {
      int width = getMaxLabelWidth();
      FontMetrics fm = UiUtil.getFontMetrics2(getFont());
      double value = getLowestTick();
      int size;
      // Invalid tick values are skipped, and the lowest and highest tick labels widen the result
      // only if they are wider than getMaxLabelWidth.
      if (CommonUtils.isValid(value) && (size = fm.stringWidth(formatValue(value))) > width) width = size;
      value = getHighestTick();
      if (CommonUtils.isValid(value) && (size = fm.stringWidth(formatValue(value))) > width) width = size;
      // Adds a fixed 13 pixels to the widest label.
      return width + 13;
    } else {
      return 15;
    }
  }

  @Override
  public final boolean setRange(double min, double max) {
    // Only ranges starting at exactly 0 with a top above 10 are changed: the top is truncated to a
    // whole number, for example 137.8 to 137, and passed to roundToStep with largeSteps before the
    // superclass applies it.
    if (min == 0 && max > 10) {
      long temp = (long)max;
      max = CommonUtils.roundToStep(temp, largeSteps);
    }
    return super.setRange(min, max);
  }

  @Override
  protected AxisInfo computeTickSpacing() {
    Rectangle2D bounds = getBounds();
    FontMetrics fm = UiUtil.getFontMetrics2(getFont());
    int maxTicks = (int)bounds.getHeight() / fm.getMaxAscent();
    double range = getMaxValue() - getMinValue();
    // roundBase is three powers of ten below the range's decade: a range in (10^k, 10^(k+1)] gives
    // 10^(k-3), so 500 gives 0.1 and 5e6 gives 1e3, with a floor of 1e-8 for ranges of 1e-4 or
    // less.
    double roundBase = (range > 1e12) ? 1e9 :
                       (range > 1e11) ? 1e8 :
                       (range > 1e10) ? 1e7 :
                       (range > 1e9) ? 1e6 :
                       (range > 1e8) ? 1e5 :
                       (range > 1e7) ? 1e4 :
                       (range > 1e6) ? 1e3 :
                       (range > 1e5) ? 1e2 :
                       (range > 1e4) ? 10 :
                       (range > 1e3) ? 1 :
                       (range > 1e2) ? 1e-1 :
                       (range > 1e1) ? 1e-2 :
                       (range > 1e0) ? 1e-3 :
                       (range > 1e-1) ? 1e-4 :
                       (range > 1e-2) ? 1e-5 :
                       (range > 1e-3) ? 1e-6 : 
                       (range > 1e-4) ? 1e-7 : 
                       (range > 1e-5) ? 1e-8 : 1e-8;
    
    long[] steps = smallSteps;
    if (maxTicks < 2) maxTicks = 2;
    AxisInfo info = new AxisInfo(this);
    // The major interval is the first smallSteps multiple of roundBase not below range / maxTicks;
    // if none is large enough it stays at roundBase. Example: range 500 over 300 px with max
    // ascent 15 gives 20 ticks, interval 25, roundBase 0.1, so step 250 gives 25.0.
    double interval = range / maxTicks;
    info.interval = steps[0] * roundBase;
    for(long t: steps) {
      if (interval <= t * roundBase) {
        info.interval = t * roundBase;
        break;
      }
    }
    // count is the interval in roundBase units and ratio the pixels per unit; in the example count
    // is 250 and ratio 300 / 5000 = 0.06.
    long count = Math.round(info.interval / roundBase);
    double ratio = bounds.getHeight() / (range / roundBase);
    List<Long> divisors = getDivisors(count);
    // If no divisor gives more than 7 pixels per minor step, minor ticks coincide with major ones.
    info.minorInterval = info.interval;
    for (long divisor: divisors) {
      long val = count / divisor;
      // The first divisor, in the order getDivisors returns them, whose minor step spans more than
      // 7 pixels wins; in the example divisor 2 gives 125 × 0.06 = 7.5 px, a minor interval of
      // 12.5.
      if (val * ratio > 7) {
        info.minorInterval = info.interval / divisor;
        info.minorInterval = CommonUtils.round(info.minorInterval, CommonUtils.getDecimalPlaces(roundBase));
        break;
      }
    }

    // minTickSize, when set, decides label decimals instead of roundBase.
    if (minTickSize != null) info.decimalPlaces = CommonUtils.getDecimalPlaces(minTickSize);
    else info.decimalPlaces = CommonUtils.getDecimalPlaces(roundBase);
    return info;
  }

  /**
   * Candidate axis maxima for zero-based ranges in setRange, ascending from 10 in 1, 1.25, 1.5,
   * 1.75, 2, 2.5, 3, 4, 5 and 7.5 multiples of each power of ten.
   */
  private static long[] largeSteps = { 
    10,
    15,
    20,
    30,
    40,
    50,
    75,
    100,
    125,
    150,
    175,
    200,
    250,
    300,
    400,
    500,
    750,
    1000,
    1250,
    1500,
    1750,
    2000,
    2500,
    3000,
    4000,
    5000,
    7500,
    10000,
    12500,
    15000,
    17500,
    20000,
    25000,
    30000,
    40000,
    50000,
    75000,
    100000,
    125000,
    150000,
    175000,
    200000,
    250000,
    300000,
    400000,
    500000,
    750000,
    1000000,
    1250000,
    1500000,
    1750000,
    2000000,
    2500000,
    3000000,
    4000000,
    5000000,
    7500000,
    10000000,
    12500000,
    15000000,
    17500000,
    20000000,
    25000000,
    30000000,
    40000000,
    50000000,
    75000000,
    100000000,
    125000000,
    150000000,
    175000000,
    200000000,
    250000000,
    300000000,
    400000000,
    500000000,
    750000000,
    1000000000,
    1250000000,
    1500000000,
    1750000000,
    2000000000,
    2500000000L,
    3000000000L,
    4000000000L,
    5000000000L,
    7500000000L,
    10000000000L,
    12500000000L,
    15000000000L,
    17500000000L,
    20000000000L,
    25000000000L,
    30000000000L,
    40000000000L,
    50000000000L,
    75000000000L,
    100000000000L,
    125000000000L,
    150000000000L,
    175000000000L,
    200000000000L,
    250000000000L,
    300000000000L,
    400000000000L,
    500000000000L,
    750000000000L,
    1000000000000L,
    1250000000000L,
    1500000000000L,
    1750000000000L,
    2000000000000L,
    2500000000000L,
    3000000000000L,
    4000000000000L,
    5000000000000L,
    7500000000000L,
    10000000000000L,
    12500000000000L,
    15000000000000L,
    17500000000000L,
    20000000000000L,
    25000000000000L,
    30000000000000L,
    40000000000000L,
    50000000000000L,
    75000000000000L,
  };


  /**
   * Major-interval multipliers for computeTickSpacing, ascending in a 1, 2, 2.5, 5 pattern per
   * power of ten; each is scaled by roundBase, and the first entry is the fallback.
   */
  private static long[] smallSteps = { 
    1,
    2,
    5,
    10,
    20,
    25,
    50,
    100,
    200,
    250,
    500,
    1000,
    2000,
    2500,
    5000,
    10000,
    20000,
    25000,
    50000,
    100000,
    200000,
    250000,
    500000,
    1000000,
    2000000,
    2500000,
    5000000,
    10000000,
    20000000,
    25000000,
    50000000,
    100000000,
    200000000,
    250000000,
    500000000,
    1000000000,
    2000000000,
    2500000000L,
    5000000000L,
    10000000000L,
    20000000000L,
    25000000000L,
    50000000000L,
    100000000000L,
    200000000000L,
    250000000000L,
    500000000000L,
    1000000000000L,
    2000000000000L,
    2500000000000L,
    5000000000000L,
    10000000000000L,
    20000000000000L,
    25000000000000L,
    50000000000000L,
  };

}
