/*
 * Computes a Sharpe-style ratio: each bar's p-bar return of the input, minus a safe return
 * compounded to that horizon, is stored as RET. The average of RET over p bars is then divided by
 * a deviation value of RET from IndicatorMath over the same window. calculate works only on linear
 * bar sizes and needs 2*p bars before the ratio appears.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

/**
 * Sharpe Ratio
 */
@StudyHeader(namespace = "com.melsanex", id = "ID_SHARPE", rb = "com.melsanex.platform.study.nls.strings2", label = "LBL_SHARPE", name = "NAME_SHARPE_RATIO",
		desc = "DESC_SHARPE", helpLink = "http://www.studies.example/studies/sharpe_ratio.htm", signals = false, overlay = false, studyOverlay = true)
public class SharpeRatio extends Study
{
	private enum Values { RET, SHARPE };
	/**
	 * The key is shared by the settings row, the label settings and the exported value, and
	 * calculate reads it back.
	 */
	private static String safeReturnKey = "Safe";

	public SharpeRatio()
	{
	}

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = new SettingsDescriptor();
		setSettingsDescriptor(sd);

		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		
		SettingGroup grp = new SettingGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
		grp.addRow(new DoubleDescriptor(safeReturnKey, get("SAFE_RETURN_%"), 2.0, 0, 99.01, 0.01));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_SHARPE"), defaults.getLineColor(), 1.0f, null, true, false, true));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(grp);

		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		grp = new SettingGroup(get("GUIDE"));
		GuideDescriptor guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.01, 9.01, 0.01, true);
		guide.setDash(new float[] {3f, 3f});
		grp.addRow(guide);
		tab.addGroup(grp);

		grp = new SettingGroup(get("SHADING"));
		grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(grp);

		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings("input", "period", safeReturnKey);
		desc.exportValue(new ValueDescriptor(Values.SHARPE, get("LBL_SHARPE"), "input", "period", safeReturnKey));
		desc.declarePath(Values.SHARPE, "line");
		desc.declareIndicator(Values.SHARPE, "ind");
		desc.setRangeKeys(Values.SHARPE);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// p bars are needed for the first return and p more to fill the averaging window.
		int minBars = getSettings().getInteger("period") * 2;
		setMinBars(minBars);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int p = getSettings().getInteger("period");
		// The return looks back p bars, so earlier indexes have no base value.
		if (index < p) return;

		Object in = getSettings().getInput("input", Enums.BarInput.CLOSE);
		double safeRet1 = getSettings().getDouble(safeReturnKey);
		safeRet1 = safeRet1 / 100;

		DataSeries s = ctx.getDataSeries();
		BarSize bs = s.getBarSize();
		// Only linear (time based) bar sizes are supported
		if (bs.getType() == Enums.BarSizeType.LINEAR) {
			double safeRet = safeRet1;
			// The exponent is p divided by (518400 / interval minutes). With a 1440-minute bar, p
			// = 30 and a 2% setting, this gives 1.02^(30/360) - 1 ≈ 0.00165.
			safeRet = Math.pow(safeRet+1, p/(518400.0/bs.getIntervalMinutes()))-1;
			// For example, 110 now against 100 p bars ago gives 0.10, and subtracting 0.00165
			// stores 0.09835.
			double retVal = (s.getDouble(index, in, 0) / s.getDouble(index-p, in, 0)) - 1;
			retVal -= safeRet;
			s.setDouble(index, Values.RET, retVal);
			// Waiting until index 2*p ensures the p-value window (p+1 through 2*p at the first
			// bar) contains only stored returns.
			if (index < p * 2) return;
			
			// The numerator is the simple average of RET over p bars; the denominator is element 0
			// of the array that upDownDeviations returns for the same window.
			double sharpe = s.sma(index, p, Values.RET) / IndicatorMath.upDownDeviations(s, index, p, Values.RET)[0];
			s.setDouble(index, Values.SHARPE, sharpe);
			
			s.setComplete(index);
		}
	}
}
