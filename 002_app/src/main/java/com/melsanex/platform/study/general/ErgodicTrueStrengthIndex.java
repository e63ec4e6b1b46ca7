/*
 * Computes an ergodic true strength index. Each bar's change in the chosen input price, and the
 * absolute value of that change, are smoothed three times in a row with the configured
 * moving-average method. The ratio of the two smoothed results, times 100, becomes the main line,
 * and a fourth average of that line becomes the signal. initialize declares the settings, paths,
 * indicators, shading and zero line; onLoad sets the warm-up length; calculate fills the series
 * bar by bar, storing each stage under a Values key that the next stage reads back.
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
    id="ID_ETSI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ERGODIC_TRUE_STRENGTH_INDEX",
    desc="DESC_ETSI",
    label="LBL_ETSI",
    menu="MENU_WILLIAM_BLAU",
    helpLink="http://www.melsanex.com/studies/ergodic_true_strength_index.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class ErgodicTrueStrengthIndex extends Study
{
  /**
   * PRICE_D through AMA2 hold intermediate stages in the data series; only ETSI and SIG are tied
   * to paths and indicators.
   */
  enum Values { ETSI, SIG, PRICE_D, ABS_PRICE_D, MA1, MA2, AMA1, AMA2 }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    SettingGroup inputs;

    inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 4, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 8, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 6, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period4", get("SMOOTH_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    tab.addGroup(inputs);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    var paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ETSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(paths);
    var inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_ETSI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);

    // Shading
    var shading = new SettingGroup(get("SHADING"));
    // Both fills follow the "line" path, shading it above and below the value 0.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shading);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", "method");
    desc.exportValue(new ValueDescriptor(Values.ETSI, get("LBL_ETSI"), "input", "period", "period2", "period3", "period4", "method"));
    desc.declarePath(Values.ETSI, "line");
    desc.declarePath(Values.SIG, "line2");

    desc.declareIndicator(Values.ETSI, "ind");
    desc.declareIndicator(Values.SIG, "ind2");

    desc.setRangeKeys(Values.ETSI, Values.SIG);

    // Zero reference line drawn with a 3-on, 3-off dash pattern.
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3, 3}));
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The four smoothing stages run one after another and the first difference needs the previous
    // bar, hence the sum plus one; the defaults give 4+8+6+3+1 = 22.
    setMinBars(getSettings().getInteger("period")+
        getSettings().getInteger("period2")+
        getSettings().getInteger("period3")+
        getSettings().getInteger("period4")+1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous bar to take a difference from.
    if (index <= 0) return;

    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int period4 = getSettings().getInteger("period4");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);

    DataSeries series = ctx.getDataSeries();
    // A missing input value reads as 0.0, so that bar's difference is taken against zero.
    double priceD = series.getDouble(index, input, 0.0) - series.getDouble(index-1, input, 0.0);
    double aPriceD = Math.abs(priceD);
    series.setDouble(index, Values.PRICE_D, priceD);
    series.setDouble(index, Values.ABS_PRICE_D, aPriceD);

    // Each guard waits until the stage before it has filled a full window. With the default
    // periods, MA1 starts at index 5, MA2 at 13, ETSI at 19 and SIG at 22.
    if (index < period + 1) return;

    Double ma = series.ma(method, index, period, Values.PRICE_D);
    Double amad = series.ma(method, index, period, Values.ABS_PRICE_D);
    series.setDouble(index, Values.MA1, ma);
    series.setDouble(index, Values.AMA1, amad);

    if (index < period + period2 + 1) return;

    ma = series.ma(method, index, period2, Values.MA1);
    amad = series.ma(method, index, period2, Values.AMA1);
    series.setDouble(index, Values.MA2, ma);
    series.setDouble(index, Values.AMA2, amad);

    if (index < period + period2 + period3 + 1) return;

    ma = series.ma(method, index, period3, Values.MA2);
    amad = series.ma(method, index, period3, Values.AMA2);
    // If either third-stage average is null, the bar gets no ETSI, no signal and no completion
    // mark.
    if (ma == null || amad == null) return;

    // A zero absolute average means no price movement across the window, and the ratio is
    // undefined. ETSI is then left unwritten for this bar, but the code still goes on to the
    // signal step.
    if (amad != 0)
    {
      double etsi = 100 * ma / amad;
      series.setDouble(index, Values.ETSI, etsi);
    }

    if (index < period + period2 + period3 + period4 + 1) return;
    // The signal averages ETSI over period4 bars, so an unwritten ETSI on any of those bars falls
    // inside this window.
    ma = series.ma(method, index, period4, Values.ETSI);

    series.setDouble(index, Values.SIG, ma);

    // Bars are marked complete only after the signal is stored; every earlier return leaves the
    // bar incomplete.
    series.setComplete(index);
  }
}
