/*
 * Builds an oscillator that divides a moving average of the gap between two bar inputs by an
 * average true range, then scales the result by 100. initialize declares the settings, guides,
 * shading and the exported PCO value. onLoad sets the warm-up length from the two periods.
 * calculate then fills three per-bar slots in the data series, first CL, then AVG, then PCO, and
 * returns early while either period still lacks bars.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
	namespace="com.melsanex",
	id="ID_PRICE_CYCLE_OSC",
	rb="com.melsanex.platform.study.nls.strings2",
	label="LBL_PCYOSC",
	name="NAME_PRICE_CYCLE_OSCILLATOR",
	desc="DESC_PCYOSC",
	menu="MENU_CUSTOM",
	helpLink="http://help.example/studies/price_cycle_oscillator.htm",
	signals=true,
	overlay=false,
	studyOverlay=true
	)
public final class PriceCycleOscillator extends Study {
  /**
   * Keys for per-bar values: CL is the raw input difference, AVG is its moving average, and PCO is
   * the final scaled ratio that is plotted and exported.
   */
  enum Values { CL, AVG, PCO }

	@Override
	public final void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
    // General tab
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT1"), Enums.BarInput.CLOSE));
    grp.addRow(new InputDescriptor("input2", get("INPUT2"), Enums.BarInput.LOW));
    grp.addRow(new MAMethodDescriptor("method", get("AVERAGE_METHOD"), Enums.MAMethod.SMA));
    // Both periods default to 22 and accept 1 to 999 in steps of 1.
    grp.addRow(new IntegerDescriptor("period", get("AVERAGE_PERIOD"), 22, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("ATR_PERIOD"), 22, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_PCYOSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    // Display tab
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    // Guides sit at 70, 50 and 30 on a 0 to 999.1 scale, so a PCO of 50 means the averaged gap
    // equals half the average true range.
    grp = new SettingGroup(get("GUIDES"));
    GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);

    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
    gd.setDash(new float[] {3, 3});
    grp.addRow(gd);

    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Fills are drawn between the middle guide and the PCO line, one above it and one below it.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "input2", "method", "method2", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.PCO, get("LBL_PCYOSC"), "input", "input2", "method", "method2", "period", "period2"));
    desc.declarePath(Values.PCO, "line");
    desc.declareIndicator(Values.PCO, "ind");
    desc.setRangeKeys(Values.PCO);
    setRuntimeDescriptor(desc);
	}

	@Override
	public final void onLoad(Defaults defaults) {
    // Warm-up is the sum of the two periods, for example 22 + 22 = 44 bars with the defaults.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }


	@Override
	protected final void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    Object in = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Object in2 = getSettings().getInput("input2", Enums.BarInput.LOW);
    Enums.MAMethod method = getSettings().getMAMethod("method");

    var series = ctx.getDataSeries();
    // With the default inputs this is close minus low, for example 105 - 100 = 5. It is stored for
    // every bar so the average below has history to work from.
    double val = series.getDouble(index, in, 0.0) - series.getDouble(index, in2, 0.0);
    series.setDouble(index, Values.CL, val);

    // The average needs period earlier CL values, so bars before index period get only CL.
    if (index < period) return;
    Double mav = series.ma(method, index, period, Values.CL);
    // A null average leaves AVG and PCO unset for this bar.
    if (mav == null) return;
    series.setDouble(index, Values.AVG, mav);
    // Uses the larger period so the true range average also has enough bars; for example, period
    // 22 and period2 30 make PCO start at index 30.
    if (index < Math.max(period, period2)) return;
    double atr = series.sma(index, period2, Enums.BarInput.TR);
    // Example: an averaged gap of 4 over an ATR of 8 gives 0.5, which becomes 50 after scaling.
    double avg = mav / atr;
    avg *= 100; 
    series.setDouble(index, Values.PCO, avg);
    // Only bars that reach PCO are marked complete.
    series.setComplete(index);
  }
}
