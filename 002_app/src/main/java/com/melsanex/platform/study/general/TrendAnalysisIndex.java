/*
 * Computes the Trend Analysis Index per bar in two stages on the same index. First it stores a
 * simple moving average of the input as AV1. Then it takes the spread between the highest and
 * lowest AV1 over the second period, scales it by 100, divides it by the bar's input value and
 * stores it as TAI. initialize wires TAI to a line, an indicator label and two shades against the
 * middle guide, and onLoad sets the warm-up to the sum of both periods.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Implements the Trend Analysis Index (TAI).
 * 
 * 
 *         Steps are as follows:
 * 
 *         Find the 28-period moving average (read "average variable1" in the
 *         following explanation) for the input chosen. Note that this may be
 *         adjusted and the standard choice is the closing price.
 * 
 *         Over last 5 bars (read "period 2" in following explanation): AV1 =
 *         28-bar moving average of input AV2 = Highest AV1 of period 2, minus
 *         lowest AV1 of period 2 V = AV2 * 100 / price
 * 
 */
@StudyHeader(
		namespace="com.melsanex", 
		id="ID_TAI", 
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_TREND_ANALYSIS_INDEX", 
		label="LBL_TAI", 
		desc="DESC_TAI", 
		helpLink="http://www.help.example/studies/trend_analysis_index.htm",
		signals=false, 
		overlay=false,
		studyOverlay=true)
public class TrendAnalysisIndex extends Study
{
	/**
	 * AV1 is an internal series that only feeds the highest/lowest window; only TAI is exported
	 * and plotted.
	 */
	enum Values { AV1, TAI }

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));
		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 28, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 5, 1, 999, 1));

		grp = tab.addGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_TAI"), defaults.getLineColor(), 1.0f, null));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		grp = tab.addGroup(get("GUIDE"));
		var md = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
		md.setDash(new float[] {3,3});
		grp.addRow(md);
		
		grp = tab.addGroup(get("SHADING"));
		// Both shades refer to the guide key "middleGuide" and the path key "line" declared above,
		// filling above and below the guide respectively.
		grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		
		var desc = createRD();
		desc.setLabelSettings("input", "period", "period2");
		desc.exportValue(new ValueDescriptor(Values.TAI, get("LBL_TAI"), "input", "period", "period2"));
		desc.declarePath(Values.TAI, "line");
		desc.declareIndicator(Values.TAI, "ind");
		desc.setRangeKeys(Values.TAI);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		int p1 = getSettings().getInteger("period");
		int p2 = getSettings().getInteger("period2");
		// This equals the guard before the TAI step in calculate, so with the defaults 28 and 5
		// the first TAI is at index 33.
		setMinBars(p1+p2);
	}
	
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		int p1 = getSettings().getInteger("period");
		int p2 = getSettings().getInteger("period2");
		if (index < p1) return;
		var series = ctx.getDataSeries();
		// AV1 is written from index p1 onward, even on bars where TAI is not yet computed, so the
		// later window has history to read.
		double av1 = series.sma(index, p1, input);
		series.setDouble(index, Values.AV1, av1);
		
		// At index p1+p2, the p2-bar window ending at index starts at p1+1, so every AV1 it reads
		// has been written. Example: AV1 high 105, low 100 and input 102 give TAI = 5*100/102,
		// about 4.90.
		if (index < p1 + p2) return;
		double av2 = series.highest(index, p2, Values.AV1) - series.lowest(index, p2, Values.AV1);
		double tai = av2*100.0/series.getDouble(index, input);
		series.setDouble(index, Values.TAI, tai);
		// Only bars that reach TAI are marked complete; bars that store just AV1 are not.
		series.setComplete(index);
	}
}
