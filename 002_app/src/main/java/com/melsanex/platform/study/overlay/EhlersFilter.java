/*
 * Computes an adaptive filter of a chosen bar input in which each bar in a window is weighted by
 * the absolute change of the input over a momentum lookback, so bars with larger moves pull the
 * result harder. initialize registers one value with its path and indicator, and onLoad sets the
 * warm-up bar count from both lengths. calculate fills one value per bar from a freshly built
 * window and does not read any earlier filter output.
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
    id="ID_EHLF",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_EHLF",
    name="NAME_EHLERS_FILTER",
    desc="DESC_EHLF",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://docs.example/studies/ehlers_filter.htm",
    signals=false,
    overlay=true,
    studyOverlay=true)
public class EhlersFilter extends Study {
  /**
   * The single exported series, holding the filtered value.
   */
  enum Values { FILT }

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The window length defaults to 20 and the momentum lookback to 5; both must be at least 1.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("MOMENTUM_LENGTH"), 5, 1, 9999, 1));
    tab.addGroup(inputs);

    SettingGroup runs = new SettingGroup(get("PATH_INDICATOR"));
    runs.addRow(new PathDescriptor("line", get("LBL_EHLF"), defaults.getLineColor(), 1.0f, null, true, false, true));
    runs.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(runs);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_EHLF"), "input", "period"));
    desc.declarePath(Values.FILT, "line");
    desc.declareIndicator(Values.FILT, "ind");
    desc.setRangeKeys(Values.FILT);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // With the defaults this asks for 25 bars, meaning indices 0..24, and 24 is the first index
    // calculate fills.
    int barsNeeded = getSettings().getInteger("period") + getSettings().getInteger("period2");
    setMinBars(barsNeeded);
  }

  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    int momentumLength = getSettings().getInteger("period2");
    // Same threshold as the minimum bar count set in onLoad: the window of period bars plus the
    // momentum lookback.
    if (index < period - 1 + momentumLength) return;

    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);

    DataSeries series = ctx.getDataSeries();

    double num = 0.0;
    double den = 0.0;

    // Populate window with a copy of the momentum, in order to not
    // need to recompute and populate this twice (for the momentum and
    // the numerator).
    double[] window = new double[period];
    int k = 0;
    for (int i = index - (period - 1); i <= index; i++) {
      window[k] = Math.abs(series.getDouble(i, input, 0.0) - series.getDouble(i - momentumLength, input, 0.0));
      k++;
    }

    k = 0;
    // This second pass over the same bars accumulates the weighted sum of inputs into num and the
    // sum of weights into den.
    for (int i = index - (period - 1); i <= index; i++) {
      double in = series.getDouble(i, input, 0.0);
      num += window[k] * in;
      den += window[k];

      k++;
    }
    // The result is the weighted average of the inputs; for example, two bars with inputs 10 and
    // 12 and weights 1 and 3 give (10 + 36) / 4 = 11.5.
    double value = num / den;
    series.setDouble(index, Values.FILT, value);

    // Each bar past the guard is marked complete, since its value depends only on its own window.
    series.setComplete(index);
  }
}
