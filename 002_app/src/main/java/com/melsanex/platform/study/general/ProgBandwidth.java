/*
 * Computes a bandwidth percentage for each bar from the highs and lows of the last period bars,
 * with each bar shifted along a regression slope, and plots it as one line with an indicator
 * label, a dashed guide and fills above and below that guide. initialize builds the settings and
 * binds PBW to the path and indicator keys. onLoad sets the minimum bar count from period.
 * calculate then runs per bar, reading HIGH and LOW from the data series and writing PBW back into
 * it.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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

@StudyHeader(
  namespace="com.melsanex",
  id="ID_PBW",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_PROJECTION_BANDWIDTH",
  label="LBL_PBW",
  desc="DESC_PBW",
  helpLink="http://www.charthelp.example/studies/projection_bandwidth.htm",
  signals=false, overlay=false, studyOverlay=true)
public class ProgBandwidth extends Study
{
  /**
   * These are setting keys: onLoad and calculate read PERIOD by this key, and the shade rows name
   * LINE as the path they fill against, so the strings must stay in step across descriptors.
   */
  final static String PERIOD="period", LINE="line";

  public enum Values { PBW };

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd=new SettingsDescriptor();
    SettingTab tab=new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs=new SettingGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor(PERIOD, get("PERIOD"), 14, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup line=new SettingGroup(get("PATH_INDICATOR"));
    line.addRow(new PathDescriptor(LINE, get("LBL_PBW"), defaults.getLineColor(), 1.0f, null, true, true, true));
    line.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(line);

    SettingGroup g2=new SettingGroup(get("GUIDE"));
    GuideDescriptor gd=new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, 0, 999.1, .1, true);
    gd.setDash(new float[] {3f, 3f});
    g2.addRow(gd);
    tab.addGroup(g2);

    SettingGroup sg=new SettingGroup(get("SHADING"));
    // Both fills refer to the guide by the literal key middleGuide and to the path by LINE, so
    // renaming either key means changing these rows as well.
    sg.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", LINE, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    sg.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", LINE, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(sg);

    // PBW is exported labelled with the period, drawn on the LINE path and the ind indicator, and
    // is the only range key.
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(PERIOD);
    desc.exportValue(new ValueDescriptor(Values.PBW, get("LBL_PBW"), PERIOD));
    desc.declarePath(Values.PBW, LINE);
    desc.declareIndicator(Values.PBW, "ind");
    desc.setRangeKeys(Values.PBW);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period=getSettings().getInteger(PERIOD);
    setMinBars(period);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period=getSettings().getInteger(PERIOD);
    // The loop reads back to bar index-period+1; index must be at least period, matching
    // setMinBars.
    if (index < period) return;

    DataSeries series=ctx.getDataSeries();
    // Element 1 of each regression result serves as a per-bar slope over the same period bars
    // ending at index; element 0 is not used.
    double[] highForecast=IndicatorMath.linearRegressionForecast(series, index, period, BarInput.HIGH, 0);
    double highSlope=highForecast[1];
    double[] lowForecast=IndicatorMath.linearRegressionForecast(series, index, period, BarInput.LOW, 0);
    double lowSlope=lowForecast[1];

    double highest=0, lowest=Double.MAX_VALUE;
    // offset counts bars from the window start: with period 3, bars index-2, index-1 and index get
    // offsets 0, 1 and 2, so the oldest bar is unshifted and the newest moves by twice the slope.
    int offset=0;
    // Bar i is read, so the window covers bars index-period+1 through index, the same bars as
    // the slopes.
    for(int i=index-period+1; i <= index; i++) {
      double high=series.getDouble(i, BarInput.HIGH, 0.0);
      double low=series.getDouble(i, BarInput.LOW, 0.0);
      high=high+highSlope*offset;
      low=low+lowSlope*offset;
      offset++;

      if (high > highest) highest=high;
      if (low < lowest) lowest=low;
    }

    // Gives the projected range's width relative to its midpoint, in percent: highest 110 and
    // lowest 90 give 200*20/200 = 20.
    series.setDouble(index, Values.PBW, 200.0*(highest-lowest)/(highest+lowest));
    series.setComplete(index);
  }
}
