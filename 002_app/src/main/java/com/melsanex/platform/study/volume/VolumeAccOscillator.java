/*
 * Computes, for each bar on its own, the volume times the distance of the selected input from the
 * bar's high-low midpoint, and stores it as VACOSC. initialize sets up the input, the line and
 * indicator, a zero guide and fills on each side of it, and exports VACOSC as the only value.
 * calculate reads no earlier bar, so each bar's result depends only on that bar's prices and
 * volume.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(namespace = "com.melsanex", id = "ID_VACOSC", rb = "com.melsanex.platform.study.nls.strings2", name = "NAME_VOLUME_ACCUMULATION_OSCILLATOR", 
		label = "LBL_VACOSC", desc = "DESC_VACOSC", menu = "MENU_MARC_CHAIKIN", helpLink = "http://www.platform.example/studies/volume_accumulation_oscillator.htm",
		requiresVolume = true, signals = false, overlay = false, studyOverlay = true)
public class VolumeAccOscillator extends Study
{
	/**
	 * VACOSC is the single key used to store, draw and export the result.
	 */
	enum Values { VACOSC }
	@Override
	public void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		var grp = new SettingGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_VACOSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
		grp.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(grp);
		
		grp = new SettingGroup(get("GUIDE"));
		// The guide defaults to 0 within -999 to 999 in steps of 1, so by default the fills split
		// positive results from negative ones.
		var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 1, true);
		guide.setDash(new float[] {3, 3});
		grp.addRow(guide);
		tab.addGroup(grp);

		grp = new SettingGroup(get("SHADING")); // Start us out with a set of default fills
		grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(grp);

		var desc = new RuntimeDescriptor();
		// Only the input goes into the label, since this study has no period setting.
		desc.setLabelSettings("input");
		desc.exportValue(new ValueDescriptor(Values.VACOSC, get("LBL_VACOSC"), "input"));
		desc.declarePath(Values.VACOSC, "line");
		desc.declareIndicator(Values.VACOSC, "ind");
		desc.setRangeKeys(Values.VACOSC);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// A fixed count that no setting changes.
		setMinBars(20);
	}
	
	@Override
	protected void calculate(int index, DataContext ctx) {
		var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		var series = ctx.getDataSeries();
		var na = series.getDouble(index, input, 0);
		var high = series.getHigh(index);
		var low = series.getLow(index);
		var vol = series.getVolume(index);
		// The sign follows the input's side of the midpoint. With volume 1000, high 11 and low 10,
		// the midpoint is 10.5: an input of 10.8 gives 1000 × 0.3 = 300, an input of 10.5 gives 0,
		// and zero volume always gives 0.
		var mf = vol * (na - ((high + low) / 2.0));
		series.setDouble(index, Values.VACOSC, mf);
		
		// Marks the bar's value as final right after it is written.
		series.setComplete(index);
	}
}
