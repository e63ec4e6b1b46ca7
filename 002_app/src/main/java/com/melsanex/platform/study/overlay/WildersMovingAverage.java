/*
 * Plots an exponentially smoothed average of a chosen bar input whose weight on each new value is
 * one over the period. initialize declares the input, period, line and indicator settings and
 * binds the single WILD value to the line and indicator. onLoad then sets the minimum bar count
 * from the period. calculate runs per bar index, reading the previous bar's WILD to produce the
 * current one.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_WILDMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WILDER_MOVING_AVERAGE",
    label="LBL_WILDMA",
    desc="DESC_WILDMA",
    menu="MENU_MOVING_AVERAGE",
    helpLink="http://www.trading-platform.example/studies/wilders_moving_average.htm",
    requiresVolume=false,
    signals=false,
    overlay=true,
    studyOverlay=true)
public class WildersMovingAverage extends Study {
	/** Keys for the calculated values. */
	enum Values { WILD };

	/**
	 * Period defaults to 22 and is limited to 1 through 999 in steps of 1; input defaults to the
	 * close.
	 */
	@Override
  public void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		var grp = new SettingGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 22, 1, 999, 1));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, true, true));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(grp);

		var desc = new RuntimeDescriptor();
		desc.setLabelSettings("input", "period");
		desc.exportValue(new ValueDescriptor(Values.WILD, get("LBL_WILDMA"), "input", "period"));
		desc.declarePath(Values.WILD, "line");
		desc.declareIndicator(Values.WILD, "ind");
		desc.setRangeKeys(Values.WILD);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// Read at load, so a changed period takes effect only when the study is loaded again.
		setMinBars(getSettings().getInteger("period"));
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // Bars before the period get no value, so the first computed bar is index equal to period.
    if (index < period) return;

    Object inputArg = getSettings().getInput("input", Enums.BarInput.CLOSE);
		DataSeries series = ctx.getDataSeries();

		double alpha = 1.0 / period;
		// Passed as the fallback for the previous WILD, seeding the first computed bar, whose
		// predecessor holds no value.
		double sma = series.sma(index, period, inputArg);
		// With period 4, alpha is 0.25; an input of 10 and a previous value of 8 give 0.25*10 +
		// 0.75*8 = 8.5.
		double avg = alpha * series.getDouble(index, inputArg, 0.0) + (1.0 - alpha) * series.getDouble(index - 1, Values.WILD, sma);
		series.setDouble(index, Values.WILD, avg);
    series.setComplete(index);
	}
}
