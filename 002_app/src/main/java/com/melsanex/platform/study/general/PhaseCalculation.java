/*
 * Computes, for each bar, the phase angle of the first Fourier component of the input over the
 * last period bars, as a value between 0 and 360 degrees. initialize declares the input and period
 * settings, the plot line and indicator, a fill above zero and a dashed zero line, all bound to
 * the PHASE value. onLoad sizes the required history from period. calculate sums cosine- and
 * sine-weighted inputs, takes the arctangent of their ratio and maps it into the 0 to 360 range.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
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

/**
 * <p>Phase of the input over the period. The indicator will oscillate between 0 and 360 degrees.</p>
 */
@StudyHeader(
    namespace = "com.melsanex",
    id = "ID_PHCL",
    rb = "com.melsanex.platform.study.nls.strings2",
    name = "NAME_PHASE_CALCULATION",
    label = "LBL_PHCL",
    desc = "DESC_PHCL",
    helpLink = "http://help.example/studies/phase_calculation.htm",
    signals = false,
    overlay = false,
    studyOverlay = true)
public class PhaseCalculation extends Study {
  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // calculate and onLoad both read this setting through the "period" key, so renaming it breaks
    // both.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 15, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup line = new SettingGroup(get("PATH_INDICATOR"));
    line.addRow(new PathDescriptor("line", get("LBL_PHCL"), defaults.getLineColor(), 1.0f, null, true, true, true));
    line.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    tab.addGroup(line);

    SettingGroup shading = new SettingGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    tab.addGroup(shading);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    // The label and the exported value show the period setting rather than the input.
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.PHASE, get("LBL_PHCL"), "period"));
    desc.declarePath(Values.PHASE, "line");
    desc.declareIndicator(Values.PHASE, "ind");
    desc.setRangeKeys(Values.PHASE);
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3, 3}));

    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The history requirement follows the period setting, so at least one full window of bars is
    // available.
    int bars = getSettings().getInteger("period");
    setMinBars(bars);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The first bar calculated is index == period, so the window start, index - period + 1, is at
    // least 1; with period 15, index 15 covers bars 1 to 15.
    if (index < period) return;

    Object source = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();

    double real = 0;
    double imaginary = 0;
    // s runs from 0 at the oldest bar to period - 1 at the current one, so each bar is weighted by
    // the cosine and sine of an equal fraction of a full cycle; period 4 uses 0, 90, 180 and 270
    // degrees.
    for (int n = index - period + 1, s = 0; n <= index; n++, s++) {
      double x = series.getDouble(n, source, 0);
      // s * 360.0 / period is floating-point division, so the angle is exact. Period 15 gives
      // 24-degree steps, and period 7 with s=1 gives 51.43.
      real = real + Math.cos(Math.toRadians(s * 360.0 / period)) * x;
      imaginary = imaginary + Math.sin(Math.toRadians(s * 360.0 / period)) * x;
    }

    double phase;
    // Below the 0.001 threshold the ratio is treated as unbounded, and the angle becomes +90 or
    // -90 by the sign of imaginary, or 0 when imaginary is 0.
    if (Math.abs(real) > 0.001) {
      phase = Math.toDegrees(Math.atan(imaginary / real));
    } else {
      phase = 90 * Math.signum(imaginary);
    }

    // atan only returns -90 to 90, so a negative real part, however small, moves the angle half a
    // turn: real -10 and imaginary 10 give -45 + 180 = 135.
    if (real < 0) phase = phase + 180;
    // The quarter-turn shift maps the results into 0 to 360: real 10 and imaginary 10 give 45 + 90
    // = 135, and the negative-real example above gives 135 + 90 = 225.
    phase = phase + 90;
    // Each wrap adds or subtracts one full turn, keeping the stored phase within 0 to 360.
    if (phase < 0) phase = phase + 360;
    if (phase > 360) phase = phase - 360;
    series.setDouble(index, Values.PHASE, phase);
    series.setComplete(index);
  }

  // Our output values
  public enum Values {
    PHASE
  }
}
