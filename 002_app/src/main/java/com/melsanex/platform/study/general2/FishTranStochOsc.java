/*
 * Computes an oscillator from one bar input. The input is smoothed through ten chained moving
 * averages of one shared period, and those averages are blended into a weighted value. That value
 * is normalized against its own high and low over a stochastic period, the ratio is smoothed, and
 * the result is mapped through tanh onto 0..100. initialize builds the settings and declares the
 * exported values, paths, indicators and the two boolean signals, and onLoad sets how many bars
 * are needed. calculate runs per bar and stores every intermediate in the series, so later stages
 * and later bars read them back from there.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
  namespace = "com.melsanex",
  id = "ID_FISH_TRANS_STOCH_OSC",
  rb = "com.melsanex.platform.study.nls.strings2",
  label = "LBL_FTSO",
  name = "NAME_FISHER_TRANSFORM_STOCHASTIC_OSCILLATOR",
  desc = "DESC_FISH_TRANS_STOCH_OSC",
  menu = "MENU_OSCILLATORS",
  helpLink = "http://www.charting.example/studies/fisher_transform_stochastic_oscillator.htm",
  signals = true,
  overlay = false,
  studyOverlay = true
)
public class FishTranStochOsc extends Study
{
  /**
   * Series keys for every stage: MA1..MA9 hold the chained averages, RBW the weighted blend, NUM
   * and DEN the per-bar stochastic parts, RBWS the smoothed ratio and FTSO the final output; only
   * FTSO and RBWS are drawn as paths and indicators.
   */
  enum Values { MA1, MA2, MA3, MA4, MA5, MA6, MA7, MA8, MA9, RBW, NUM, DEN, RBWS, FTSO }
  enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.WMA));
    // This one period is used by all ten chained averages, so raising it multiplies the warm-up by
    // ten.
    grp.addRow(new IntegerDescriptor("period", get("AVERAGE_PERIOD"), 2, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("STOCHASTIC_PERIOD"), 30, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("SMOOTH_PERIOD"), 5, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("FTSO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("RBWS"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("DS"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SDS"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("GUIDES"));
    // The guide defaults sit on the 0..100 FTSO scale, and calculate reads the top and bottom
    // values as crossing levels for signals.
    var topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 999.1, .1, true);
    topGuide.setLineColor(defaults.getRed());
    grp.addRow(topGuide);

    var middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, .1, true);
    middleGuide.setDash(new float[] {3, 3});
    grp.addRow(middleGuide);

    var bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 999.1, .1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    grp.addRow(bottomGuide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Both fills use the middle guide and the FTSO path ("line") as their two edges.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));

    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "method", "period", "period2", "period3");
    // FTSO is the only numeric value exported, and it is labelled with all five input settings.
    desc.exportValue(new ValueDescriptor(Values.FTSO, get("LBL_FTS"), "input", "method", "period", "period2", "period3"));

    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.FTSO, "line");
    desc.declarePath(Values.RBWS, "line2");
    desc.declareIndicator(Values.FTSO, "ind");
    desc.declareIndicator(Values.RBWS, "ind2");

    desc.setRangeKeys(Values.FTSO, Values.RBWS);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    // With the defaults this is 10*2 + 30 + 5 = 55 bars, the same bound calculate waits for before
    // its first FTSO.
    setMinBars(10*settings.getInteger("period") + settings.getInteger("period2") + settings.getInteger("period3"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var settings = getSettings();
    int period = settings.getInteger("period");
    if (index < period) return;

    int period2 = settings.getInteger("period2");
    int period3 = settings.getInteger("period3");
    var input = settings.getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = settings.getMAMethod("method");
    DataSeries series = ctx.getDataSeries();

    //Average MA1
    int ma1Period = period;
    Double ma1 = series.ma(method, index, ma1Period, input);
    if (ma1 == null) return;
    // Weights run 5, 4, 3 and 2 for MA1..MA4, then 1 for each of MA5..MA10.
    double sum = ma1 * 5;
    series.setDouble(index, Values.MA1, ma1);

    //Average MA2
    int ma2Period = period;
    // Each stage averages the previous stage's stored values over period bars, so stage k cannot
    // start before index k*period. With period 2, MA2 first runs at index 4 and reads MA1 at
    // indices 3 and 4.
    if (index < period+ma2Period) return;
    Double ma2 = series.ma(method, index, ma2Period, Values.MA1);
    if (ma2 == null) return;
    sum += ma2 * 4;
    series.setDouble(index, Values.MA2, ma2);

    //Average MA3
    int ma3Period = period;
    if (index < period+ma2Period+ma3Period) return;
    Double ma3 = series.ma(method, index, ma3Period, Values.MA2);
    if (ma3 == null) return;
    sum += ma3 * 3;
    series.setDouble(index, Values.MA3, ma3);

    //Average MA4
    int ma4Period = period;
    if (index < period+ma2Period+ma3Period+ma4Period) return;
    Double ma4 = series.ma(method, index, ma4Period, Values.MA3);
    if (ma4 == null) return;
    sum += ma4 * 2;
    series.setDouble(index, Values.MA4, ma4);

    //Average MA5
    int ma5Period = period;
    if (index < period+ma2Period+ma3Period+ma4Period+ma5Period) return;
    Double ma5 = series.ma(method, index, ma5Period, Values.MA4);
    if (ma5 == null) return;
    sum += ma5;
    series.setDouble(index, Values.MA5, ma5);

    //Average MA6
    int ma6Period = period;
    if (index < period+ma2Period+ma3Period+ma4Period+ma5Period+ma6Period) return;
    Double ma6 = series.ma(method, index, ma6Period, Values.MA5);
    if (ma6 == null) return;
    sum += ma6;
    series.setDouble(index, Values.MA6, ma6);

    //Average MA7
    int ma7Period = period;
    if (index < period+ma2Period+ma3Period+ma4Period+ma5Period+ma6Period+ma7Period) return;
    Double ma7 = series.ma(method, index, ma7Period, Values.MA6);
    if (ma7 == null) return;
    sum += ma7;
    series.setDouble(index, Values.MA7, ma7);

    //Average MA8
    int ma8Period = period;
    if (index < period+ma2Period+ma3Period+ma4Period+ma5Period+ma6Period+ma7Period+ma8Period) return;
    Double ma8 = series.ma(method, index, ma8Period, Values.MA7);
    if (ma8 == null) return;
    sum += ma8;
    series.setDouble(index, Values.MA8, ma8);

    //Average MA9
    int ma9Period = period;
    if (index < period+ma2Period+ma3Period+ma4Period+ma5Period+ma6Period+ma7Period+ma8Period+ma9Period) return;
    Double ma9 = series.ma(method, index, ma9Period, Values.MA8);
    if (ma9 == null) return;
    sum += ma9;
    series.setDouble(index, Values.MA9, ma9);

    //Average MA10 (only added to the sum, not stored)
    int ma10Period = period;
    if (index < period+ma2Period+ma3Period+ma4Period+ma5Period+ma6Period+ma7Period+ma8Period+ma9Period+ma10Period) return;
    Double ma10 = series.ma(method, index, ma10Period, Values.MA9);
    if (ma10 == null) return;
    sum += ma10;

    // weights 5+4+3+2+1*6 add up to 20
    double rbw = sum/20;
    series.setDouble(index, Values.RBW, rbw);

    // period *10 is the number of bars needed for the ten chained averages
    if ( index < period *10 + period2)
      return;

    // Both lookbacks cover period2 bars ending at index. RBW first exists at index 10*period, so
    // the guard above keeps the window inside stored bars.
    double min = series.lowest(index, period2, Values.RBW);
    double max = series.highest(index, period2, Values.RBW);
    double num = rbw - min;
    // den is 0 when RBW was flat over the whole window. The 0.0001 added below keeps the division
    // finite.
    double den = max - min;
    series.setDouble(index, Values.NUM, num);
    series.setDouble(index, Values.DEN, den);

    // NUM and DEN must be stored for period3 bars before they can be summed.
    if ( index < period*10 + period2 + period3)
      return;

    // The ratio is the sum of numerators over the sum of denominators, not an average of per-bar
    // ratios. For example, NUM sums to 3 and DEN to 4, giving 3/4.0001*100 ≈ 74.998.
    double rbws = (series.sum(index, period3, Values.NUM) / (series.sum(index, period3, Values.DEN) + 0.0001)) * 100; // added 0.0001 to avoid NaN value

    // distance from 50 (from -50 to 50) scaled by 0.1, then mapped through tanh onto 0..100
    double ftso = 0.1*(rbws-50);
    // (e^(2x)-1)/(e^(2x)+1) is tanh(x). Adding 1 and multiplying by 50 maps it onto 0..100. For
    // rbws 74.998, x ≈ 2.4998, tanh ≈ 0.9866 and ftso ≈ 99.33; rbws 50 gives exactly 50.
    ftso = 50 * (((Math.exp(2 * ftso) - 1 ) / ( Math.exp(2* ftso) + 1 )) + 1);
    series.setDouble(index, Values.RBWS, rbws);
    series.setDouble(index, Values.FTSO, ftso);

    var topGuide = settings.getGuide("topGuide");
    double topGuideVal = topGuide.getValue();
    var bottomGuide = settings.getGuide("bottomGuide");
    double bottomGuideVal = bottomGuide.getValue();
    // last is the current input value, used as the price in the signal messages and in ctx.signal.
    double last = series.getDouble(index, input, 0);
    double prevftso = series.getDouble(index - 1, Values.FTSO, 0);
    // Both comparisons are strict, so a value that lands exactly on a guide does not count as a
    // cross. A sell needs FTSO to move from below the top guide to above it, and a buy needs it to
    // move from above the bottom guide to below it.
    boolean sell = prevftso < topGuideVal && ftso > topGuideVal;
    boolean buy = prevftso > bottomGuideVal && ftso < bottomGuideVal;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if (sell)
    {
      // The marker sits at the bar's start time and at the FTSO value, not at the price.
      Coordinate c = new Coordinate(series.getStartTime(index), ftso);
      var marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_FTSO", Util.round(last, 2), Util.round(ftso, 3));
      // Disabling the marker only hides the figure; the signal below is still raised.
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, last);
    }
    if (buy)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), ftso);
      var marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_FTSO", Util.round(last, 2), Util.round(ftso, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, last);
    }
    // setComplete is reached only when every stage has run, so bars that return early during
    // warm-up stay incomplete.
    series.setComplete(index);
  }
}
