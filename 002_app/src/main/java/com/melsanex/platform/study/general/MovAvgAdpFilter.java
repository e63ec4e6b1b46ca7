/*
 * Computes an adaptive moving average whose smoothing grows with the efficiency ratio of net price
 * change to summed bar-to-bar change. It then stores a filter value equal to the standard
 * deviation of the average's step changes times the Filter setting. Each bar fills DIFF, then AMA
 * and AMA_DIFF, then AMAF, and each stage starts only once enough earlier values exist. AMAF is
 * exported and drawn as bars colored against the middle guide.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace = "com.melsanex",
    id = "ID_MAAF",
    rb = "com.melsanex.platform.study.nls.strings2",
    name = "NAME_MOVING_AVG_ADAPTIVE_FILTER",
    label = "LBL_MAAF",
    desc = "DESC_MAAF",
    helpLink = "http://docs.example/studies/moving_avg_adaptive_filter.htm",
    requiresVolume = false,
    signals = true,
    overlay = false,
    studyOverlay = true)

public class MovAvgAdpFilter extends Study
{

	enum Values { DIFF, AMA, AMA_DIFF, AMAF }

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
		grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
		grp.addRow(new DoubleDescriptor("Filter", get("FILTER"), 0.15, 0, 9.01, 0.01));

		grp = tab.addGroup(get("COLORS"));
		grp.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
		grp.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		tab = sd.addTab(get("TAB_DISPLAY"));
		grp = tab.addGroup(get("GUIDE"));
		GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, 0.0, 2.001, 0.001, true);
		gd.setDash(new float[] { 3, 3 });
		grp.addRow(gd);
        
		var desc = createRD();
		desc.setLabelSettings("input", "period", "Filter");
		desc.exportValue(new ValueDescriptor(Values.AMAF, get("LBL_MAAF"), "input", "period"));
		desc.declareBars(Values.AMAF);
		desc.declareIndicator(Values.AMAF, "ind");
		desc.setRangeKeys(Values.AMAF);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		var n = getSettings().getInteger("period");
		// 2n+1 bars match the last guard in calculate, for example 21 for period 10.
		setMinBars((n << 1) + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		var n = getSettings().getInteger("period");
        
		// Bar 0 has no previous bar to difference against.
		if (index <= 0) return;

		DataSeries series = ctx.getDataSeries();
		var input = getSettings().getInput("input", BarInput.CLOSE);
		var filter  = getSettings().getDouble("Filter");

		var price = series.getDouble(index, input, 0.0);
		var diff = Math.abs(price-series.getDouble(index-1, input, 0.0));
		series.setDouble(index, Values.DIFF, diff);

		if (index < n+1) return;
        
		// The signal is the net change over n bars, while the sum of the n DIFF values below is
		// the path travelled, so their ratio lies between 0 and 1.
		var signal = Math.abs(price-series.getDouble(index-n, input, price));

		// compute the noise
		var noise = series.sum(index, n, Values.DIFF);
		// A flat window leaves this bar without AMA, AMA_DIFF or AMAF, and the bar is not marked
		// complete.
		if (noise == 0.0) return;
        
		// compute efficiency ratio
		var er = signal/noise;
        
		// compute scaling constant
		var sc = er*0.6022+0.0645;

		// compute adaptive moving average        
		sc = Math.pow(sc, 2.0);
		// Once squared, sc runs from about 0.0042 at an efficiency ratio of 0 to about 0.444 at 1;
		// price is the fallback when no previous AMA is stored, so the first AMA equals price.
		var amaPrev = series.getDouble(index-1, Values.AMA, price);
		// For example, amaPrev 100, price 110 and sc 0.25 give 102.5.
		var ama = amaPrev+sc*(price-amaPrev);
		series.setDouble(index, Values.AMA, ama);
		series.setDouble(index, Values.AMA_DIFF, ama-amaPrev);
        
		// From 2n+1 on, the n-bar deviation window lies wholly after the first stored AMA_DIFF at
		// n+1.
		if (index < n+n+1) return;

		// compute the adaptive moving average filter
		var standardDeviation = series.std(index, n, Values.AMA_DIFF);
		var amaf = standardDeviation*filter;
		series.setDouble(index, Values.AMAF, amaf);

		var lineH = getSettings().getGuide("middleGuide").getValue();
		var upColor = getSettings().getColor("upColor");
		var downColor = getSettings().getColor("downColor");

		// A value equal to the guide gets the down color.
		if (amaf > lineH) series.setBarColor(index, Values.AMAF, upColor);
		else series.setBarColor(index, Values.AMAF, downColor);

		series.setComplete(index);
	}
}
