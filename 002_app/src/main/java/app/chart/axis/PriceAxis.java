/*
 * A value axis that, once an instrument is set, formats, rounds and sizes its ticks from that
 * instrument's tick precision; without one it falls back to ValueAxis. computeTickSpacing
 * estimates how many labels fit in the axis height. It then chooses a major interval as precision
 * times the first entry of a step table large enough for that count, with the table picked by
 * precision. The minor interval divides the major one by the first divisor that keeps minor ticks
 * more than 6 pixels apart.
 */
package app.chart.axis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import app.chart2.AxisInfo;
import app.chart2.ValueAxis;
import app.layout.UiUtil;

import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PriceAxis extends ValueAxis {

  public final void setInstrument(MWInstrument inst) {
    // Setting the same reference again returns without invalidating. A null instrument keeps the
    // previous minimum tick size.
    if (instrument == inst) return;
    this.instrument = inst;
    if (inst != null) setMinTickSize(inst.getMinTick());
    invalidate();
  }

  public final MWInstrument getInstrument() { return instrument; }

  @Override
  public final String formatValue(double value) {
    if (instrument == null) return super.formatValue(value);
    return instrument.formatValue(value);
  }

  @Override
  public final double roundValue2(double value) {
    if (instrument == null) return super.roundValue2(value);
    return instrument.round(value);
  }

  @Override
  public final int getDefaultWidth() {
    int w = 0;
    // When bit value 4 of sideFlags is set, the width is a fixed 15. Otherwise it is the wider of
    // getMaxLabelWidth and a sample label, plus 13.
    if ((sideFlags & 4) == 0) {
      MWInstrument inst = getInstrument();
      int mlw = getMaxLabelWidth();
      FontMetrics fm = UiUtil.getFontMetrics2(getFont());
      // The sample label is the lowest tick when the maximum is away from zero. Otherwise it is
      // the instrument's minimum tick, or "0000" with no instrument.
      if (Math.abs(getMaxValue()) > 1e-3) {
        w = fm.stringWidth(formatValue(getLowestTick()));
      } else if (inst != null) {
        w = fm.stringWidth(formatValue(inst.getMinTick()));
      } else {
        w = fm.stringWidth("0000");
      }
      if (w > mlw) mlw = w;
      w = mlw+13;
    } else w = 15;
    return w;
  }

  @Override
  protected final AxisInfo computeTickSpacing() {
    if (instrument == null) return super.computeTickSpacing();

    Rectangle2D bounds = getBounds();
    FontMetrics fm = UiUtil.getFontMetrics2(getFont());
    // This is the number of labels that fit, each taking max ascent plus 8 pixels. For example,
    // 300 px with ascent 12 gives 300/20 = 15, with a floor of 2.
    int tc = ((int)bounds.getHeight())/(fm.getMaxAscent()+8);
    double max = getMaxValue();
    double min = getMinValue();
    if (tc < 2) tc = 2;
    double range = max - min;

    double precision = getPrecision();
    // The table is looked up by exact double key, so a precision missing from stepsByScale,
    // including 0, uses defaultSteps. Precision 0 is then replaced by 0.1 so that the divisions
    // below stay finite.
    int steps[] = stepsByScale.get(precision);
    if (steps == null) steps = defaultSteps;
    if (precision == 0) precision = 0.1;

    AxisInfo ai = new AxisInfo(this);
    // The first computed info is kept in tickSpacing when none exists yet.
    if (tickSpacing == null) tickSpacing = ai;

    if (isLogScale()) {
      // The log branch spaces ticks over the lower half only, from min up to the value at
      // mid-height, after scaling by the display multiplier when it is set.
      double mid = pixelToValue(bounds.getHeight()/2);
      if (instrument.getDisplayMultiplier() > 1e-5)
        mid = CommonUtils.roundTo(mid*instrument.getDisplayMultiplier(), 8);
      double logRange = mid - min;
      // tc / 2 is integer division, so 15 labels give 7 half-height steps.
      double pc = tc / 2;
      double logStep = logRange / pc;
      ai.interval = (steps[0] * precision);
      for (int i : steps) {
        if (logStep <= (i * precision)) {
          ai.interval = (i * precision);
          break;
        }
      }
      long steps2 = Math.round(ai.interval/precision);
      double numSteps = logRange/precision;
      double stepPx = bounds.getHeight()/2 / numSteps;
      List<Long> divisors = getDivisors(steps2);
      ai.minorInterval = ai.interval;
      for (Long div : divisors) {
        long px = steps2/div;
        if (px*stepPx > 6) {
          ai.minorInterval = ai.interval/div;
          ai.minorInterval = CommonUtils.roundTo(ai.minorInterval, CommonUtils.decimalPlacesOf(precision));
          break;
        }
      }
    } else {
      // Example: range 10 with 15 labels gives a step of about 0.667. At precision 0.01, 50*0.01 =
      // 0.5 is too small and 100*0.01 = 1.0 fits, so the interval is 1.0.
      double step = range/tc;
      ai.interval = (steps[0] * precision);
      for (int i : steps) {
        if (step <= (i * precision)) {
          ai.interval = (i * precision);
          break;
        }
      }
      int steps2 = (int)Math.round(ai.interval/precision);
      double numSteps = range/precision;
      // This is the pixel height of one precision unit. Continuing the example, 1000 units over
      // 300 px gives 0.3 px, so divisor 4 gives 25*0.3 = 7.5 > 6 and qualifies, while 5 gives
      // 20*0.3 = 6 and does not.
      double stepPx = bounds.getHeight() / numSteps;
      List<Long> divisors = getDivisors(steps2);
      ai.minorInterval = ai.interval;
      for (Long div : divisors) {
        long px = steps2/div;
        if (px*stepPx > 6) {
          ai.minorInterval = ai.interval/div;
          // The minor interval is rounded to the precision's decimal places to drop floating error
          // from the division.
          ai.minorInterval = CommonUtils.roundTo(ai.minorInterval, CommonUtils.decimalPlacesOf(precision));
          break;
        }
      }
    }
    ai.decimalPlaces = CommonUtils.decimalPlacesOf(precision);
    return ai;
  }

  private MWInstrument instrument = null;
  /**
   * Precisions that are powers of ten map to defaultSteps, quarter precisions map to binarySteps,
   * and 1/64 maps to powerSteps.
   */
  private static Map<Double, int[]> stepsByScale = new HashMap<>();
  private static int[] defaultSteps = new int[] {2, 5, 10, 20, 25, 50, 100, 200, 250, 500, 1000, 2000, 2500, 5000,
      10000, 20000, 25000, 50000, 100000, 200000, 250000, 500000, 1000000, 2000000, 2500000, 5000000, 10000000,
      20000000, 25000000, 50000000, 100000000, 200000000, 250000000, 500000000, 1000000000};
  private static int[] binarySteps = new int[] {4, 8, 20, 40, 80, 200, 400, 800, 2000, 4000, 8000, 20000, 40000, 80000, 200000, 400000, 800000};
  private static int[] powerSteps = new int[] {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192};

  static {
    stepsByScale.put(100.0, defaultSteps);
    stepsByScale.put(10.0, defaultSteps);
    stepsByScale.put(1.0, defaultSteps);
    stepsByScale.put(.1, defaultSteps);
    stepsByScale.put(.01, defaultSteps);
    stepsByScale.put(.001, defaultSteps);
    stepsByScale.put(.0001, defaultSteps);
    stepsByScale.put(.00001, defaultSteps);
    stepsByScale.put(.000001, defaultSteps);
    stepsByScale.put(25.0, binarySteps);
    stepsByScale.put(2.5, binarySteps);
    stepsByScale.put(.25, binarySteps);
    stepsByScale.put(.025, binarySteps);
    stepsByScale.put(.0025, binarySteps);
    stepsByScale.put(.00025, binarySteps);
    stepsByScale.put(.000025, binarySteps);
    stepsByScale.put(.015625, powerSteps);
  }
}
