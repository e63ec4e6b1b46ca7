/*
 * Provides a vertical price axis for one instrument, formatting and rounding values through the
 * instrument, or to fixed decimals when the chart shows percent change. It also derives major and
 * minor tick intervals for the axis height. computeTickSpacing picks a step table keyed by the
 * axis precision and finds the smallest step whose interval covers the value space per label. It
 * then splits that interval into minor ticks kept more than 6 pixels apart. On a semi-log price
 * pane the same search runs over the half of the axis between its minimum and its midpoint, and
 * setInstrument resets the minimum tick size and recalculates when the instrument or its tick
 * changes.
 */
package app.chart2;

import app.chart.ChartSettings;
import app.chart.Graph;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PriceAxis
extends AbstractVerticalAxis
{
    private MWInstrument instrument = null;

    public PriceAxis(ChartSettings chartSettings, MWInstrument newInstrument)
    {
        this.chart = chartSettings;
        this.instrument = newInstrument;
        if (this.instrument != null) {
            setMinTickSize(Double.valueOf(newInstrument.getMinTick()));
        }
    }

    public final void setInstrument(MWInstrument newInstrument) {
        // Skips work only when the instrument is unchanged and is either null or has a min tick
        // still equal to getPrecision(), so a tick change on the same instrument still
        // recalculates.
        if ((this.instrument == newInstrument) && (newInstrument == null || getPrecision() == newInstrument.getMinTick())) {
            return;
        }
        this.instrument = newInstrument;
        if (this.instrument != null) {
            setMinTickSize(Double.valueOf(newInstrument.getMinTick()));
        }
        // Recalculates even when the new instrument is null, in which case computeTickSpacing
        // returns null.
        recalculate();
    }

    @Override
    public final String formatValue(double value) {
        if (this.instrument == null) {
            // Without an instrument, every value formats as this fixed placeholder.
            return "0.0000";
        }
        // Percent-change charts use 3 decimals whatever the instrument's own format is.
        if ((this.chart != null) && (this.chart.getBarType() == Enums.BarType.PERCENT_CHANGE)) {
            return CommonUtils.formatDecimal(value, 3);
        }
        return this.instrument.formatValue((float)value);
    }

    @Override
    public final double roundValue2(double value) {
        // This is checked before the null instrument, so percent-change values round to 5 places
        // even without an instrument.
        if ((this.chart != null) && (this.chart.getBarType() == Enums.BarType.PERCENT_CHANGE)) {
            return CommonUtils.round(value, 5);
        }

        // Logs a warning and returns the value unrounded.
        if (this.instrument == null) {
            CommonUtils.AppLogger.warning("PriceAxis::roundValue() instrument is null!");
            return value;
        }
        return this.instrument.round(value);
    }

    @Override
    public final int getDefaultWidth() {
        // With bit 0x4 of sideFlags set, the axis takes a fixed 15-pixel width; otherwise the
        // width is measured from labels.
        if ((this.sideFlags & 0x4) == 0) {
            int maxWidth = getMaxLabelWidth();
            FontMetrics fontMetrics = UiUtil.getFontMetrics2(getFont());
            int width;
            // Measures the highest tick label when the maximum is above 0.001, else a min-tick
            // label, else four zeros, then returns the larger of that and getMaxLabelWidth plus 13
            // pixels.
            if (getMaxValue() > 0.001D)
                width = fontMetrics.stringWidth(formatValue(getHighestTick()));
            else if (this.instrument != null)
                width = fontMetrics.stringWidth(formatValue(this.instrument.getMinTick()));
            else {
                width = fontMetrics.stringWidth("0000");
            }
            if (width > maxWidth) {
                maxWidth = width;
            }
            return maxWidth + 13;
        }
        return 15;
    }

    @Override
    protected final AxisInfo computeTickSpacing() {
        if (this.instrument == null) {
            return null;
        }
        Rectangle2D axisBounds = getBounds();
        FontMetrics fontMetrics = UiUtil.getFontMetrics2(getFont());
        int spacing = this.chart == null ? ChartDefaults.getDefaultLabelSpacing() : this.chart.getLabelSpacing();

        // Number of labels that fit the axis height; for example, 400 pixels with max ascent 12
        // and spacing 8 gives 20, and anything below 2 is raised to 2 further down.
        int labelCount = (int)axisBounds.getHeight() / (fontMetrics.getMaxAscent() + spacing);

        double maxValue = getMaxValue();
        double minValue = getMinValue();

        labelCount = labelCount < 2 ? 2 : labelCount;

        double range = maxValue - minValue;

        double tick = getPrecision();
        int[] steps;
        // Looks up the step table by exact Double equality, so a tick not listed in stepsByTick,
        // such as 0.05, falls back to defaultSteps.
        if ((steps = (int[])stepsByTick.get(Double.valueOf(tick))) == null) {
            steps = defaultSteps;
        }

        // A zero precision uses defaultSteps, with a tick of 0.1 for the interval math.
        if (tick == 0.0D) tick = 0.1D;

        AxisInfo axisInfo = new AxisInfo(this);
        // Only the first AxisInfo built is stored in tickSpacing here; later calls return a new
        // one without replacing it.
        if (this.tickSpacing == null) {
            this.tickSpacing = axisInfo;
        }
        if (isLogScale()) {
            // Takes the value at the axis midpoint, scaled by the display multiplier when it
            // exceeds 1e-05, and spaces labels over the half between that value and the minimum.
            double midValue = pixelToValue(axisBounds.getHeight() / 2.0D);
            if (this.instrument != null && this.instrument.getDisplayMultiplier() > 1e-05) {
                midValue = CommonUtils.round(midValue * this.instrument.getDisplayMultiplier(), 8);
            }
            double halfRange = midValue - minValue;
            // labelCount / 2 is integer division and is at least 1, because labelCount is at least
            // 2.
            double targetInterval = halfRange / (labelCount / 2);
            // Defaults to the first step so an interval exists even when every step is too small
            // for the target.
            axisInfo.interval = (steps[0] * tick);
            for (int step : steps) {
                if (targetInterval <= step * tick) {
                    axisInfo.interval = (step * tick);
                    break;
                }
            }
            long stepCount = Math.round(axisInfo.interval / tick);
            // Pixels per tick over half the axis height, matching the half range used for the
            // interval.
            double pixelsPerTick = axisBounds.getHeight() / 2.0D / (halfRange / tick);
            List divisors = getDivisors(stepCount);
            axisInfo.minorInterval = axisInfo.interval;
            Iterator iterator = divisors.iterator();

            // Use the first divisor whose minor ticks are more than 6 pixels apart
            while (iterator.hasNext())
            {
                long divisor = (Long)iterator.next();
                if (stepCount / divisor * pixelsPerTick > 6.0D) {
                    axisInfo.minorInterval = (axisInfo.interval / divisor);
                    axisInfo.minorInterval = CommonUtils.round(axisInfo.minorInterval, CommonUtils.getDecimalPlaces(tick));
                    break;
                }
            }

        }
        else
        {
            // Example: a range of 10 with tick 0.01 and 20 labels targets 0.5, and the first
            // default step with 0.5 <= step * 0.01 is 50, so the interval is 0.5.
            double targetInterval = range / labelCount;
            axisInfo.interval = (steps[0] * tick);
            for (int step : steps) {
                if (targetInterval <= step * tick) {
                    axisInfo.interval = (step * tick);
                    break;
                }
            }
            int stepCount = (int)Math.round(axisInfo.interval / tick);
            // Continuing the example on 400 pixels gives 0.4 pixels per tick; a divisor d passes
            // when 50 / d * 0.4 > 6, so 2 passes with 10 and 5 fails with 4, and the first passing
            // divisor in getDivisors order sets the minor interval.
            double pixelsPerTick = axisBounds.getHeight() / (range / tick);
            List divisors = getDivisors((long)stepCount);
            axisInfo.minorInterval = axisInfo.interval;
            Iterator iterator = divisors.iterator();

            while (iterator.hasNext())
            {
                long divisor = (Long)iterator.next();
                // stepCount / divisor is integer division, done before scaling to pixels, and the
                // accepted minor interval is rounded to the tick's decimal places.
                if (stepCount / divisor * pixelsPerTick > 6.0D) {
                    axisInfo.minorInterval = (axisInfo.interval / divisor);
                    axisInfo.minorInterval = CommonUtils.round(axisInfo.minorInterval, CommonUtils.getDecimalPlaces(tick));
                    break;
                }
            }

        }

        // Labels use as many decimal places as the tick has.
        axisInfo.decimalPlaces = CommonUtils.getDecimalPlaces(tick);

        return axisInfo;
    }

    @Override
    protected final boolean isLogScale() {
        if (this.chart == null || !this.chart.isSemiLog()) return false;
        // Semi-log scales the price pane (its axis and its overlays' axes); study panes stay linear.
        Graph price = this.chart.getReplay();
        return price == null || price.getVerticalAxis() == this || price.getSubPanels().contains(this);
    }

    @Override
    public final boolean hasValidRange() {
        // Without an instrument the range is never valid.
        if ((this.instrument != null) && (super.hasValidRange())) return true;

        return false;
    }

    /**
     * Maps exact tick sizes to step multipliers: powers of ten use defaultSteps, 2.5 times powers
     * of ten use stepsQuarter, and 0.015625 uses stepsPowerTwo.
     */
    private static Map stepsByTick = new HashMap();

    /**
     * Each entry is a multiple of the tick, so a chosen interval is step * tick.
     */
    private static int[] defaultSteps = { 2, 5, 10, 20, 25, 50, 100, 200, 250, 500, 1000, 2000, 2500, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 250000, 500000, 1000000, 2000000, 2500000, 5000000, 10000000, 20000000, 25000000, 50000000, 100000000, 200000000, 250000000, 500000000, 1000000000 };

    private static int[] stepsQuarter = { 4, 8, 20, 40, 80, 200, 400, 800, 2000, 4000, 8000, 20000, 40000, 80000, 200000, 400000, 800000 };

    private static int[] stepsPowerTwo = { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192 };

    static
    {
        stepsByTick.put(100.0D, defaultSteps);
        stepsByTick.put(10.0D, defaultSteps);
        stepsByTick.put(1.0D, defaultSteps);
        stepsByTick.put(0.1D, defaultSteps);
        stepsByTick.put(0.01D, defaultSteps);
        stepsByTick.put(0.001D, defaultSteps);
        stepsByTick.put(0.0001D, defaultSteps);
        stepsByTick.put(Double.valueOf(1.0E-05D), defaultSteps);
        stepsByTick.put(Double.valueOf(1.0E-06D), defaultSteps);
        stepsByTick.put(25.0D, stepsQuarter);
        stepsByTick.put(2.5D, stepsQuarter);
        stepsByTick.put(0.25D, stepsQuarter);
        stepsByTick.put(0.025D, stepsQuarter);
        stepsByTick.put(0.0025D, stepsQuarter);
        stepsByTick.put(0.00025D, stepsQuarter);
        stepsByTick.put(Double.valueOf(2.5E-05D), stepsQuarter);

        stepsByTick.put(0.015625D, stepsPowerTwo);
    }
}
