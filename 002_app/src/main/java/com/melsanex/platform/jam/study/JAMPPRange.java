/*
 * Splits the bars into consecutive price ranges of a fixed point size and draws pivot levels over
 * each range, computed from the range before it. calculateValues walks the bars once. It starts
 * the first range on the first bar of the second EST day, widens the range bar by bar until its
 * height would exceed the configured size, then records the closed range's boundary prices.
 * addLevels turns a closed range's prices into pivot, resistance and support lines. It stores one
 * PivotLevels figure per following range, keyed by that range's start time in the inherited
 * levelsByStart map.
 */
package com.melsanex.platform.jam.study;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.PivotPoints;
import com.melsanex.platform.study.overlay.PivotLevels;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@StudyHeader(
	namespace="com.strategicdaytraders",
	id="JAM_PP_RANGE",
	rb="com.melsanex.platform.jam.nls.strings",
	name="TITLE_JAM_PP_RANGE",
	desc="DESC_JAM_PP_RANGE",
	menu="MENU_JAM",
	overlay=true
)
public class JAMPPRange extends PivotPoints
{
	public enum Values { COLOR, BAR_COUNT, SWING_HIGH, SWING_LOW };
	/**
	 * Ranges found by the latest calculateValues pass, in bar order; rebuilt on every pass.
	 */
	private List ranges;	
	

  @Override
  public void initialize(Defaults defaults)
  {
    RuntimeDescriptor desc = new RuntimeDescriptor();
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    SettingGroup inputs = new SettingGroup(get("LBL_INPUTS"));
	    // Each option pairs a display label with the stored string that addLevels compares
	    // against.
	    List values = new ArrayList();
	    values.add(new NVP(get("LBL_CLASSIC"), "Classic"));
	    values.add(new NVP(get("LBL_WOODIE"), "Woodie"));
	    values.add(new NVP(get("LBL_CAMARILLA"), "Camarilla"));
	    values.add(new NVP(get("LBL_FIBONACCI"), "Fibonacci"));
	    values.add(new NVP(get("LBL_FIB_ZONE"), "Fib Zone"));
	    values.add(new NVP(get("LBL_FIB_ZONE2"), "FibZone2"));
    inputs.addRow(new DiscreteDescriptor("pivotType", get("LBL_PIVOT_TYPE"), "Classic", values));
    // Range height in instrument points, from 1 to 9999, default 55; calculateValues converts it
    // to a price height.
    inputs.addRow(new IntegerDescriptor("range", get("LBL_RANGE_PIPS"), 55, 1, 9999, 1));
    inputs.addRow(new BooleanDescriptor("showAllPivots", get("LBL_SHOW_ALL_PIVOTS"), false));
    inputs.addRow(new BooleanDescriptor("showLabels", get("LBL_SHOW_PIVOT_LABELS"), true));
    tab.addGroup(inputs);
    
    SettingGroup colors = new SettingGroup(get("LBL_COLORS"));
    colors.addRow(new PathDescriptor("line", get("LBL_RESISTANCE_LINE"), defaults.getGreenLine(), 2.0f, null, true, false, false, false));
    colors.addRow(new PathDescriptor("line2", get("LBL_PIVOT_LINE"), defaults.getLineColor(), 2.0f, null, true, false, false, false));
    colors.addRow(new PathDescriptor("line3", get("LBL_SUPPORT_LINE"), defaults.getRedLine(), 2.0f, null, true, false, false, false));
    colors.addRow(new FontDescriptor("font", get("LBL_FONT"), new Font("Arial", Font.BOLD, 12)));
    tab.addGroup(colors);
    
    setSettingsDescriptor(sd);
    setRuntimeDescriptor(desc);
  }

	@Override
	protected void calculateValues(DataContext ctx)
	{
		Instrument instrument = ctx.getInstrument();
		// For example, 55 points with a point size of 0.0001 gives a price height of 0.0055,
		// rounded to the instrument.
		float rangeSize = instrument.round(getSettings().getInteger("range", 55) * (float)instrument.getPointSize());
		DataSeries series = ctx.getDataSeries();
		boolean showAllPivots = getSettings().getBoolean("showAllPivots", false);

		int startIdx = -1;
		int endIdx = -1;
		float low = 0, high = 0;
		boolean skipPartialDay = true;
		long startDay = 0;
		ranges = new ArrayList();
		// Stored levels and figures are cleared so a recalculation starts fresh; otherwise
		// addLevels would find every start time already present and skip it.
		levelsByStart.clear();
		clearFigures();
		for (int i = 0; i < series.size(); i++) {
			float h = series.getHigh(i);
			float l = series.getLow(i);
			if (startIdx == -1) {
				// Bars of the first, possibly partial, day are skipped. The first bar's EST
				// midnight is remembered, and a range starts only at the first bar whose midnight
				// is later. After that, each new range starts on the bar after a break.
				if (skipPartialDay) {
					if (startDay == 0) startDay = Util.getMidnightEST(series.getStartTime(i));
					long d = Util.getMidnightEST(series.getStartTime(i));
					if (d > startDay) {
						skipPartialDay = false;
						startIdx = i;
						high = h;
						low = l;
					}
				}
				else {
					startIdx = i;
					high = h;
					low = l;
				}
				endIdx = i;
				continue;
			}
			
			// Tentative extremes with this bar included; when a bar exceeds both sides, only the
			// new high is taken.
			float hi = high;
			float lo = low;
			if (h > high) hi = h;
			else if (l < low) lo = l;

			// When the rounded tentative height exceeds the size, the range closes over
			// startIdx..endIdx, which excludes this breaking bar. The breaking bar only sets
			// endIdx, and the next bar opens the next range.
			if (instrument.round(hi-lo) > rangeSize) {
				PivotRange range = new PivotRange(this, startIdx, endIdx);
				// On an upward break the range is fixed at rangeSize above its low: lowPrice and
				// priceScale hold the low, and priceStep and highPrice hold low plus size. Low
				// 1.1000 and size 0.0055 give 1.1000 and 1.1055. A downward break mirrors this
				// from the high.
				if (hi > high) {
					range.lowPrice = low;
					range.priceScale = range.lowPrice;
					range.priceStep = range.lowPrice + rangeSize;
					range.highPrice = range.priceStep;
				}
				else {
					range.priceStep = high;
					range.priceScale = range.priceStep;
					range.lowPrice = high - rangeSize;
					range.highPrice = range.lowPrice;
				}
				ranges.add(range);
				startIdx = -1;
			}
			else {
				high = hi;
				low = lo;
			}
			endIdx = i;
		}
		// The open last range gets no prices. It is only ever passed to addLevels as the second
		// argument, whose prices are not read.
		if (startIdx != -1) {
			PivotRange range = new PivotRange(this, startIdx, series.size()-1);
			ranges.add(range);
		}

		// Levels need a closed range and a range after it, so with fewer than two ranges nothing
		// is drawn.
		if (ranges.size() <= 1) return;
		// Either every adjacent pair gets levels, or only the last pair, which places levels over
		// the newest range.
		if (showAllPivots) {
			PivotRange prevRange = null;
			for (Iterator iter = ranges.iterator(); iter.hasNext();) {
				PivotRange range = (PivotRange)iter.next(); 
				if (prevRange == null) {
					prevRange = range;
					continue;
				}
				addLevels(prevRange, range, ctx);
				prevRange = range;
			}
		}
		else {
			addLevels((PivotRange)ranges.get(ranges.size()-2), (PivotRange)ranges.get(ranges.size()-1), ctx);
		}
	}
	
	private void addLevels(PivotRange a, PivotRange b, DataContext ctx) {
		Instrument instrument = ctx.getInstrument();
		String type = getSettings().getString("pivotType", "Classic");
		DataSeries series = ctx.getDataSeries();
		float r1, r2, r3, r4;
		float s1, s2, s3, s4;
		float p;

		// Local names differ from the fields: low is priceStep and high is highPrice. In the
		// upward example, low = high = 1.1055, low_fib = 1.1000, p = 3.3110 / 3 ≈ 1.10367 and
		// rng_fib = 0.0055. In either break direction rng_fib equals the range size.
		float low = instrument.round(a.priceStep);
		float low_fib = instrument.round(a.lowPrice);
		float high = instrument.round(a.highPrice);
		float high_cam = instrument.round(a.priceScale);
		p = (low + low_fib + high) / 3f;
		float rng_fib = instrument.round(low - low_fib);
		// Levels span range b from its first bar's start to its last bar's end. A start time
		// already present means this pair is drawn, so it is skipped.
		long a2 = series.getStartTime(b.startBar), b2 = series.getEndTime(b.endBar);
		if (levelsByStart.containsKey(a2)) return;
		PivotLevels levels = null;
		// Woodie averages four prices, adding priceScale, and offsets the lines by rng_fib.
		if (Util.compare(type, "Woodie")) { // Woodie
			p = (low + low_fib + high + high_cam) / 4f;
			r1 = 2 * p - low_fib;
			r2 = p + rng_fib;
			r3 = low + 2 * (p - low_fib);
			r4 = r3 + rng_fib;
			s1 = 2 * p - low;
			s2 = p - rng_fib;
			s3 = low_fib - 2 * (low - p);
			s4 = s3 - rng_fib;
			levels = new PivotLevels(a2, b2, p, r1, r2, r3, r4, s1, s2, s3, s4);
		}
		else if (Util.compare(type, "Camarilla")) // Camarilla
			levels = new PivotLevels(a2, b2, p, 
					high + rng_fib*1.1f/12f, high + rng_fib*1.1f/6f, high + rng_fib*1.1f/4f, high + rng_fib*1.1f/2f, 
					high - rng_fib*1.1f/12f, high - rng_fib*1.1f/6f, high - rng_fib*1.1f/4f, high - rng_fib*1.1f/2f);
		else if (Util.compare(type, "Fibonacci")) { // Fibonacci
			levels = new PivotLevels(a2, b2, p, 
					p + rng_fib*.382f, p + rng_fib*.618f, p + rng_fib*1.0f, p + rng_fib*1.618f,
					p - rng_fib*.382f, p - rng_fib*.618f, p - rng_fib*1.0f, p - rng_fib*1.618f);
			levels.labelR1 = "+0.382";
			levels.labelR2 = "+0.618";
			levels.labelR3 = "+1.00";
			levels.labelR4 = "+1.618";
			levels.labelP = "BP";
			levels.labelS1 = "-0.382";
			levels.labelS2 = "-0.618";
			levels.labelS3 = "-1.00";
			levels.labelS4 = "-1.618";
		}
		else if (Util.compare(type, "Fib Zone")) { // Fib Zone
			// Fib Zone places lines at ±0.5, ±0.618, ±1.0 and ±1.382 range multiples around p, and
			// pairs them into four shaded zones with addRange.
			float r = p + rng_fib * 1.382f, r2b = p + rng_fib, r3a = p + rng_fib*.618f, r3b = p + rng_fib*.5f;
			float s3b = p - rng_fib*.5f, s3a = p - rng_fib*.618f, s2b = p - rng_fib, s = p - rng_fib*1.382f;
			levels = new PivotLevels(a2, b2, p, r3b, r3a, r2b, r, s3b, s3a, s2b, s);
			levels.addRange(r, r2b);
			levels.addRange(r3a, r3b);
			levels.addRange(s3b, s3a);
			levels.addRange(s2b, s);
			levels.labelR1 = "+0.5";
			levels.labelR2 = "+0.618";
			levels.labelR3 = "+1.00";
			levels.labelR4 = "+1.382";
			levels.labelP = "BP";
			levels.labelS1 = "-0.5";
			levels.labelS2 = "-0.618";
			levels.labelS3 = "-1.00";
			levels.labelS4 = "-1.382";
		}
		else { // Classic
			// Classic covers any type not matched above. R2 = p + (r1 - s1) and R3 = 2(p -
			// low_fib) + low, and the supports mirror these.
			r1 = 2 * p - low_fib;
			s1 = 2 * p - low;
			levels = new PivotLevels(a2, b2, p, r1, p-s1+r1, 2*(p-low_fib)+low, s1, p-(r1-s1), low_fib-2*(low-p));
		}
		// The levels are stored under b's start time, so later pairs with that start are skipped,
		// and are added as a chart figure.
		levelsByStart.put(a2, levels);
		addFigure(levels);
	}
}
