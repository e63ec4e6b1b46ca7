/*
 * Draws a Y axis whose numbers carry K, M, B or T suffixes, and sets its range end and tick steps
 * from two fixed step tables. setRange snaps the requested end onto a wideSteps entry before the
 * superclass applies it. computeTickSpacing then splits that maximum into as many major ticks as
 * the font height allows and snaps the interval onto narrowSteps. Tick values take their suffix
 * from the axis maximum, while labels take it from their own value.
 */
package app.chart2;

import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.List;

import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;

/**
 * Y axis whose labels are abbreviated with K, M, B and T suffixes.
 *
 */
public final class AbbreviatedYAxis extends AbstractVerticalAxis {

	/**
	 * Sets the smallest tick step to one unit, which fits the whole-number labels below.
	 */
	public AbbreviatedYAxis() {
		this.setMinTickSize(1d);
	}

	/**
	 * The suffix comes from the axis maximum, not from the value, so every tick on one axis shares
	 * a unit. With a maximum of 3,000,000, a value of 1,500,000 gives 1.5M and 500,000 gives 0.5M.
	 * Below 10,000 the value is cast to long, which drops any fraction.
	 */
	@Override
	public final String formatValue(double value) {
		double max = this.getMaxValue();
		if (max >= 2500000000000d) {
			value = CommonUtils.round(value / 1000000000000.0d, 1);
			return CommonUtils.formatNumber(value, 1) + "T";
		}
		if (max >= 2500000000.0d) {
			value = CommonUtils.round(value / 1000000000.0d, 1);
			return CommonUtils.formatNumber(value, 1) + "B";
		}
		if (max >= 2500000.0d) {
			value = CommonUtils.round(value / 1000000.0d, 1);
			return CommonUtils.formatNumber(value, 1) + "M";
		}
		if (max >= 10000.0d) {
			value = CommonUtils.round(value / 1000.0d, 1);
			return CommonUtils.formatNumber(value, 1) + "K";
		}
		return new StringBuilder().append((long) value).toString();
	}

	/**
	 * Unlike formatValue, the suffix here depends only on the value itself, so labels on one axis
	 * can mix units. The thresholds are the same: 2.5 trillion, 2.5 billion, 2.5 million and
	 * 10,000.
	 */
	@Override
	public final String formatLabel(double value) {
		if (value >= 2500000000000d) {
			value = CommonUtils.round(value / 1000000000000.0d, 1);
			return CommonUtils.formatNumber(value, 1) + "T";
		}
		if (value >= 2500000000.0d) {
			value = CommonUtils.round(value / 1000000000.0d, 1);
			return CommonUtils.formatNumber(value, 1) + "B";
		}
		if (value >= 2500000.0d) {
			value = CommonUtils.round(value / 1000000.0d, 1);
			return CommonUtils.formatNumber(value, 1) + "M";
		}
		if (value >= 10000.0d) {
			value = CommonUtils.round(value / 1000.0d, 1);
			return CommonUtils.formatNumber(value, 1) + "K";
		}
		return new StringBuilder().append((long) value).toString();
	}

	/**
	 * Rounds to zero decimal places, so values stay whole like the labels.
	 */
	@Override
	public final double roundValue2(double value) {
		return CommonUtils.round(value, 0);
	}

	/**
	 * Raises the end to at least 10, truncates it to a whole number and snaps it onto a wideSteps
	 * entry with CommonUtils.snapToStep. The start passes to the superclass unchanged.
	 */
	@Override
	public final boolean setRange(double start, double end) {
		if (end < 10.0d) {
			end = 10.0d;
		}
		end = (long) end;
		end = CommonUtils.snapToStep((long) end, AbbreviatedYAxis.wideSteps);
		return super.setRange(start, end);
	}

	@Override
	public final int getDefaultWidth() {
		// With bit 4 of sideFlags set, the axis takes a fixed 15 pixels. Otherwise it fits the
		// widest label plus 13 pixels of padding.
		if ((this.sideFlags & 4) == 0) {
			int max = this.getMaxLabelWidth();
			FontMetrics fm = UiUtil.getFontMetrics2(this.getFont());
			int valSize;
			// A maximum of -1 is treated as no range yet, so a four-digit placeholder sets the
			// width.
			if (this.getMaxValue() != -1.0d) {
				valSize = fm.stringWidth(this.formatValue(this.getLowestTick()));
			} else {
				valSize = fm.stringWidth("0000");
			}
			if (valSize > max) {
				max = valSize;
			}
			return max + 13;
		}
		return 15;
	}

	@Override
	protected final AxisInfo computeTickSpacing() {
		Rectangle2D bounds = this.getBounds();
		FontMetrics fm = UiUtil.getFontMetrics2(this.getFont());
		// Each major tick needs the font ascent plus 10 pixels. For example, a 300 pixel axis with
		// ascent 12 fits 300 / 22 = 13 ticks, and a maximum of 1000 then gives a raw interval of
		// 1000 / 13 = 76 before it is snapped onto narrowSteps.
		int maxMajorTicks = ((int) bounds.getHeight()) / (fm.getMaxAscent() + 10);
		double pixelsPerUnit = bounds.getHeight() / this.getMaxValue();
		// At least two major ticks are used, even when the axis is shorter than two rows of
		// labels.
		if (maxMajorTicks < 2) {
			maxMajorTicks = 2;
		}
		AxisInfo info = new AxisInfo(this);
		info.decimalPlaces = 0;
		if (maxMajorTicks == 0) {
			return info;
		}
		long max = (long) this.getMaxValue();
		long interval;
		interval = max / maxMajorTicks;
		interval = CommonUtils.snapToStep(interval, AbbreviatedYAxis.narrowSteps);
		info.interval = interval;

		// use the first divisor whose minor ticks are more than 7 pixels apart
		long minorInterval = interval;
		List<Long> divisors = this.getDivisors(interval);
		for (Long divisor : divisors) {
			long candidate = interval / divisor;
			if (candidate * pixelsPerUnit > 7.0d) {
				minorInterval = candidate;
				break;
			}
		}
		info.minorInterval = minorInterval;
		return info;
	}

	/**
	 * Ascending candidates for the range end, at about 1, 1.25, 1.5, 1.75, 2, 2.5, 3, 4, 5 and 7.5
	 * times each power of ten.
	 */
	private static long[] wideSteps = { 10, 15, 20, 30, 40, 50, 75, 100, 125, 150, 175, 200, 250, 300, 400, 500, 750,
			1000, 1250, 1500, 1750, 2000, 2500, 3000, 4000, 5000, 7500, 10000, 12500, 15000, 17500, 20000, 25000, 30000,
			40000, 50000, 75000, 100000, 125000, 150000, 175000, 200000, 250000, 300000, 400000, 500000, 750000,
			1000000, 1250000, 1500000, 1750000, 2000000, 2500000, 3000000, 4000000, 5000000, 7500000, 10000000, 12500000,
			15000000, 17500000, 20000000, 25000000, 30000000, 40000000, 50000000, 75000000, 100000000, 125000000,
			150000000, 175000000, 200000000, 250000000, 300000000, 400000000, 500000000, 750000000, 1000000000,
			1250000000L, 1500000000L, 1750000000L, 2000000000L, 2500000000L, 3000000000L, 4000000000L, 5000000000L,
			7500000000L, 10000000000L, 12500000000L, 15000000000L, 17500000000L, 20000000000L, 25000000000L,
			30000000000L, 40000000000L, 50000000000L, 75000000000L, 100000000000L, 125000000000L, 150000000000L,
			175000000000L, 200000000000L, 250000000000L, 300000000000L, 400000000000L, 500000000000L, 750000000000L,
			1000000000000L, 1250000000000L, 1500000000000L, 1750000000000L, 2000000000000L, 2500000000000L,
			3000000000000L, 4000000000000L, 5000000000000L, 7500000000000L, 10000000000000L, 12500000000000L,
			15000000000000L, 17500000000000L, 20000000000000L, 25000000000000L, 30000000000000L, 40000000000000L,
			50000000000000L, 75000000000000L };

	/**
	 * Ascending major tick intervals, mostly at 1, 2, 2.5 and 5 times each power of ten.
	 */
	private static long[] narrowSteps = { 2, 5, 10, 20, 25, 50, 100, 200, 250, 500, 1000, 2000, 2500, 5000, 10000, 20000,
			25000, 50000, 100000, 200000, 250000, 500000, 1000000, 2000000, 2500000, 5000000, 10000000, 20000000,
			25000000, 50000000, 100000000, 200000000, 250000000, 500000000, 1000000000, 2000000000, 2500000000L,
			5000000000L, 10000000000L, 20000000000L, 25000000000L, 50000000000L, 100000000000L, 200000000000L,
			250000000000L, 500000000000L, 1000000000000L, 2000000000000L, 2500000000000L, 5000000000000L,
			10000000000000L, 20000000000000L, 25000000000000L, 50000000000000L };
}
