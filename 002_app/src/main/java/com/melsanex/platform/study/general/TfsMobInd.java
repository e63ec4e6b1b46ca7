/*
 * Computes a per-bar value as the difference between a fast and a slow moving average of a chosen
 * bar input, and draws it as colored bars. initialize declares the settings and outputs, and
 * onLoad sets the warm-up from the two periods. calculate reads those same settings by key on each
 * bar, writes TFSMOB and picks the color by comparing it with the middle guide value.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_TFSMOB",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_TFS_MOB_INDICATOR",
		label="LBL_TFSMOB",
		desc="DESC_TFSMOB",
		helpLink="http://www.help.example/studies/tfs_mob_indicator.htm",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class TfsMobInd extends Study
{
	/**
	 * TFSMOB is the single series key: calculate writes it, and initialize exports, plots and
	 * ranges it.
	 */
	enum Values { TFSMOB };
	
	@Override
	public void initialize(Defaults defaults) 
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));
		
		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
		// The string keys given here ("input", "method", "period", "period2", "upColor",
		// "downColor", "middleGuide") are the ones calculate and onLoad read back, so renaming one
		// side alone breaks the lookup.
		grp.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 25, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 200, 1, 999, 1));
	
		grp = tab.addGroup(get("COLORS"));
		grp.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
		grp.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		
		grp = tab.addGroup(get("GUIDE"));
		// The guide defaults to 0.0, so by default bars split by the sign of fast minus slow.
		var md = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
		md.setDash(new float[] {3,3});
		grp.addRow(md);
		
		var desc = createRD();
		desc.setLabelSettings("input", "method", "period", "period2");
		desc.exportValue(new ValueDescriptor(Values.TFSMOB, get("LBL_TFSMOB"), "input", "method", "period", "period2"));
		desc.declareBars(Values.TFSMOB);
		desc.declareIndicator(Values.TFSMOB, "ind");
		desc.setRangeKeys(Values.TFSMOB);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		int fast = getSettings().getInteger("period");
		int slow = getSettings().getInteger("period2");
		// This is the same threshold as the guard in calculate; with the defaults 25 and 200, the
		// first bar that gets a value is index 225.
		setMinBars(fast + slow);
	}

	// Fast MA minus slow MA, bars colored by their side of the middle guide
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int fast = getSettings().getInteger("period");
		int slow = getSettings().getInteger("period2");
		
		if (index < fast+slow) return;
		
		var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		var method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
		
		var series = ctx.getDataSeries();
		Double a = series.ma(method, index, fast, input);
		Double b = series.ma(method, index, slow, input);
		// A null average skips the bar without storing a value or marking it complete.
		if (a == null || b == null) return;
		
		double diff = a - b;
		series.setDouble(index, Values.TFSMOB, diff);
		
		double mid = getSettings().getGuide("middleGuide").getValue();
		
		var up = getSettings().getColor("upColor");
		var down = getSettings().getColor("downColor");
		
		// A diff exactly equal to the guide gets the down color, since only a strictly greater
		// value counts as up.
		if (diff > mid)
			series.setBarColor(index, Values.TFSMOB, up);
		else series.setBarColor(index, Values.TFSMOB, down);
		
		series.setComplete(index);
	}
}
