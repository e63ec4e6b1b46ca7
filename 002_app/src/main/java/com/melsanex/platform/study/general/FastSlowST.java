/*
 * Computes a fast/slow stochastic line per bar by combining a heavily scaled, smoothed momentum
 * term with a moving average of a stochastic of the input, then smooths that into a second line.
 * initialize declares the settings and the two plotted paths, and onLoad sets the warm-up bar
 * count. calculate runs per bar index and stores intermediates (MOM, FSK, FASTK, FSST) in the data
 * series so that later bars and moving averages can read them. The stages unlock in sequence as
 * the index grows, and a bar is marked complete only after the second line is set.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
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
    id="ID_FSST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FAST_SLOW_ST",
    desc="DESC_FSST",
    label="LBL_FSST",
    helpLink="http://www.tradingstudies.example/studies/fast_and_slow_st.htm",
    signals=false, overlay=false, studyOverlay=true)
public class FastSlowST extends Study
{
  /**
   * Series keys: MOM, FSK and FASTK are intermediates, V4 holds the smoothed momentum term, and
   * FSST and WFSST are the plotted lines.
   */
  enum Values { FSST, MOM, FSK, FASTK, WFSST, V4 }
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 3, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 6, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period4", get("PERIOD4"), 9, 1, 999, 1));
    // This single method setting drives all three moving averages in calculate.
    grp.addRow(new MAMethodDescriptor("method", get("SIGNAL_METHOD"), Enums.MAMethod.WMA));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_FSST"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(grp);
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_FSST"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    // The guide accepts values down to -999.1, since 500 times the momentum term can take FSST
    // below 0.
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[] {3,3});
    grp.addRow(gd);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", "method");
    desc.exportValue(new ValueDescriptor(Values.FSST, get("LBL_FSST"), "input", "period", "period2", "period3", "period4", "method"));
    desc.declarePath(Values.FSST, "line");
    desc.declarePath(Values.WFSST, "line2");
    desc.declareIndicator(Values.FSST, "ind");
    desc.declareIndicator(Values.WFSST, "ind2");
    desc.setRangeKeys(Values.FSST, Values.WFSST);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var p = getSettings().getInteger("period");
    var p2 = getSettings().getInteger("period2");
    var p3 = getSettings().getInteger("period3");
    var p4 = getSettings().getInteger("period4");
    // p3 << 1 doubles period3 because the stochastic and its average each need period3 bars; the
    // defaults give 3 + 6 + 18 + 9 + 1 = 37.
    setMinBars(p + p2 + (p3<<1) + p4 + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period) return;
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int period4 = getSettings().getInteger("period4");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method2 = getSettings().getMAMethod("method",  Enums.MAMethod.WMA);
    
    DataSeries series = ctx.getDataSeries();
    double mom = IndicatorMath.momentum(ctx, index, period, input);
    series.setDouble(index, Values.MOM, mom);
    if (index < period + 1) return;
    
    // Momentum smoothing takes 0.03 of the one-bar momentum change plus 0.97 of the previous FSK,
    // starting from 0 on the first FSK bar.
    double fsk = 0.03 * (mom - series.getDouble(index - 1, Values.MOM)) + series.getDouble(index - 1, Values.FSK, 0) * 0.97;
    series.setDouble(index, Values.FSK, fsk);
    if (index < period + period2 + 1) return;
    
    // Averages FSK over period2 with the chosen method once period2 FSK values exist.
    Double r4 = series.ma(method2, index, period2, Values.FSK);
    series.setDouble(index, Values.V4, r4);
    // The stochastic needs period3 bars of input beyond the momentum warm-up.
    if (index < period + period2 + period3 + 1) return;

    // FASTK is averaged over period3 again below, which is why the next gate adds period3 a second
    // time.
    double stoch = IndicatorMath.stochastic(series, index, period3, input);
    series.setDouble(index, Values.FASTK, stoch);
    if (index < period + period2 + (period3<<1) + 1) return;
    Double sig2 = series.ma(method2, index, period3, Values.FASTK);
    if (sig2 == null) return;
    // Example: r4 of 0.02 and sig2 of 40 give 500 * 0.02 + 40 = 50, right on the default middle
    // guide.
    double fsst = 500 * r4 + sig2; 
    series.setDouble(index, Values.FSST, fsst);
    if (index < period + period2 + (period3<<1) + period4 + 1) return;
    
    // The second line is a period4 moving average of FSST using the same method.
    Double sig = series.ma(method2, index, period4, Values.FSST);
    series.setDouble(index, Values.WFSST, sig);
    
    // This is reached only after every gate has passed, so earlier bars stay incomplete.
    series.setComplete(index);
  }
}
