package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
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

/** The Omega ratio measures the ratio of gains to losses relative to a minimum return threshold. */
@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_OMEGA",
        rb = "com.melsanex.platform.study.nls.strings2",
        label = "LBL_OMEGA",
        name = "NAME_OMEGA_RATIO",
        desc = "DESC_OMEGA",
        helpLink = "http://help.example/studies/omega_ratio.htm",
        signals = false,
        overlay = false,
        studyOverlay = true)
public class OmegaRatio extends Study
{
  private static enum Values { RET, OMEGA };

  /**
   * This key is shared by the descriptor, the label settings, the exported value and the lookup in
   * calculate, so all of them follow any change to it.
   */
  private static String minimumReturn = "Mar";

  // Gets called once to configure the study and define the runtime descriptor which defines runtime behavior
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();

    // Define a tab
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    // Define a setting group for the input, period and minimum return
    SettingGroup group = new SettingGroup(get("INPUTS"));
    group.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    group.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
    group.addRow(new DoubleDescriptor(minimumReturn, get("MINIUM_RETURN"), 5.00d, 0.00d, 999.01d, 0.01d));
    tab.addGroup(group);

    // Define a setting group for path and indicator
    group = new SettingGroup(get("PATH_INDICATOR"));
    group.addRow(new PathDescriptor("line", get("LBL_OMEGA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    group.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(group);

    // Second tab for display settings
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    // Define a guide
    group = new SettingGroup(get("GUIDE"));
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.00d, -9.01d, 9.01d, 0.01, true);
    gd.setDash(new float[] { 3, 3 });
    group.addRow(gd);
    tab.addGroup(group);

    // Define shading
    group = new SettingGroup(get("SHADING"));
    // These shadings refer to the guide and path by their keys, which must match middleGuide and
    // line above.
    group.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    group.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(group);

    // Runtime descriptor.
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", minimumReturn);
    desc.exportValue(new ValueDescriptor(Values.OMEGA, get("LBL_OMEGA"), "input", "period", minimumReturn));
    desc.declarePath(Values.OMEGA, "line");
    desc.declareIndicator(Values.OMEGA, "ind");
    // Only OMEGA sets the range; RET is working data and is never declared as a path.
    desc.setRangeKeys(Values.OMEGA);
    // Assign the descriptor to this instance
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger("period");
    // Returns need period bars of history and the ratio needs period returns, so 2 * period bars
    // are required (period 30 gives 60).
    setMinBars(period << 1);
  }

  // Calculates the period return and the Omega ratio for the given bar (linear bar sizes only)
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // No bar exists period bars back yet, so no return can be formed.
    if (index < period) return;
    // Determine the input to use
    Object inputObj = getSettings().getInput("input", BarInput.CLOSE);
    double minReturn = getSettings().getDouble(minimumReturn);
    // The setting is a yearly percentage, so 5.00 becomes 0.05 here. With daily bars (1440
    // minutes) a year is 518400 / 1440 = 360 bars, and a period of 30 scales it to 1.05^(30/360) -
    // 1, about 0.00407.
    double MARt = minReturn / 100, MARdaily;

    DataSeries series = ctx.getDataSeries();
    var barSize = series.getBarSize();
    if (barSize.getType() == BarSizeType.LINEAR) 
    {
      // Scale the yearly minimum return (518400 minutes) to the length of the return period
      MARdaily = Math.pow(1 + MARt, period / (518400d / barSize.getIntervalMinutes())) - 1;

      // This is a measure of performance relative to minimum return and is defined
      // to be the gains over losses (relative to the minimum return)
      // Ret = x[n] / x[n-period] - 1
      double ret, ret_sum_over, ret_sum_under;
      // Boxed so that null, not a division by zero, is stored when no return falls below the
      // minimum.
      Double omega_sum;

      ret = series.getDouble(index, inputObj, 0.0) / series.getDouble(index - period, inputObj, 0.0) - 1;
      series.setDouble(index, Values.RET, ret);
      // If the period returns are not yet calculated, we can't get the omega yet
      if (index < (period << 1)) return;

      ret_sum_over = ret_sum_under = 0;
      // The window ends at index and covers period returns; once index >= 2 * period its first bar
      // is at least period + 1, so every RET in it has been set.
      for (int n = index - period + 1; n <= index; ++n) 
      {
        // A return exactly equal to the minimum adds to neither sum.
        double Retk = series.getDouble(n, Values.RET, 0);
        // Shortfall below the minimum return
        if (Retk < MARdaily) ret_sum_under += MARdaily - Retk;
        // Excess above the minimum return
        if (Retk > MARdaily) ret_sum_over += Retk - MARdaily;
      }

      // Omega = SUM[k=n-period+1,n] (max{0, Ret[k] - MAR}) / SUM[k=n-period+1,n] (max{0, MAR - Ret[k]})
      omega_sum = ret_sum_under != 0 ? ret_sum_over / ret_sum_under : null;

      // Set the Omega ratio value on the DataSeries.
      series.setDouble(index, Values.OMEGA, omega_sum);
      // Only reached for linear bar sizes once index >= 2 * period; other bars are never marked
      // complete.
      series.setComplete(index);
    }
  }
}
