/*
 * Rates each bar by where the input sits inside its Bollinger Bands, divides that by where a
 * running negative volume index sits inside its own bands, and smooths the ratio with a moving
 * average. calculate builds the result in stages, each gated by index: the hidden NEG_VOL series
 * from bar period, the ratio from twice period, and the average and signals from twice period plus
 * period2. A sell or buy is raised when the ratio crosses its average while the average lies
 * beyond the top or bottom guide. The two last-signal fields carry state from bar to bar, and
 * precalculate resets them.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
  namespace="com.melsanex", 
  id="ID_NVDI", 
  rb="com.melsanex.platform.study.nls.strings2", 
  desc="DESC_NVDI",
  label="LBL_NVDI", 
  name="NAME_NEGATIVE_VOLUME_DISPARITY_INDICATOR",
  helpLink="http://help.example/studies/negative_volume_disparity_indicator.htm",
  requiresVolume=true,
  overlay=false,
  signals=true,
  studyOverlay=true)
public class NegVolDisparityInd extends Study
{
  /**
   * NEG_VOL holds the accumulated index that feeds the second band calculation; only NVDI and MA
   * are exported in the runtime descriptor.
   */
  enum Values { NVDI, NEG_VOL, MA }
  enum Signals { SELL, BUY };

  /**
   * Ceiling for the next buy: a buy needs nvdi strictly below it, so repeated buys must each reach
   * a lower ratio until a sell resets it to MAX_VALUE.
   */
  private double lastBuyValue = Double.MAX_VALUE;
  /**
   * Floor for the next sell: a sell needs nvdi strictly above it, so repeated sells must each
   * reach a higher ratio until a buy resets it to negative infinity.
   */
  private double lastSellValue = Double.NEGATIVE_INFINITY;
  
  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    
    setSettingsDescriptor(sd);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 33, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 4, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new DoubleDescriptor("StdDev", get("STD_DEV"), 2, 0.1, 99.1, 0.1));
    tab.addGroup(inputs);

    SettingGroup paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("NVDI"), defaults.getLineColor(), 1.0f, null, true, true, false));
    paths.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, true, true, false));
    tab.addGroup(paths);

    SettingGroup inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("NVDI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);

    GuideDescriptor guide;
    SettingGroup guides = new SettingGroup(get("GUIDES"));
    // The guides sit around 1.0 because the ratio is 1 when both band positions are equal;
    // calculate uses topGuide and bottomGuide as the sell and buy thresholds for the average.
    guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 1.1, 0, 9.001, .001, true);
    guide.setLineColor(defaults.getRed());
    guides.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1.0, 0, 9.001, .001, true);
    guide.setDash(new float[] {3, 3});
    guides.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0.9, 0, 9.001, .001, true);
    guide.setLineColor(defaults.getGreen());
    guides.addRow(guide);
    tab.addGroup(guides);
    
    SettingGroup shading = new SettingGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shading);
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2", "method", "StdDev");
    desc.exportValue(new ValueDescriptor(Values.NVDI, get("LBL_NVDI"), "input", "period", "period2", "method", "StdDev"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "method", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declarePath(Values.NVDI, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.NVDI, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.NVDI, Values.MA);

    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)  
  {
    // Matches the deepest gate in calculate; with the defaults 33 and 4 this is 2*33+4 = 70 bars.
    setMinBars((2 * getSettings().getInteger("period")) + getSettings().getInteger("period2"));
  }

  @Override
  protected synchronized void precalculate(DataContext ctx)
  {
    // Clears thresholds from an earlier pass so they cannot suppress signals when the series is
    // recomputed.
    lastSellValue = Double.NEGATIVE_INFINITY;
    lastBuyValue = Double.MAX_VALUE;
  }

  protected synchronized void calculate(int index, DataContext ctx)
  { 
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Bars before period leave every value unset.
    if (index < period) return;
    double stdDev = getSettings().getDouble("StdDev");
    Object input = getSettings().getInput("input");
    Enums.MAMethod method = getSettings().getMAMethod("method");

    DataSeries series = ctx.getDataSeries();
    double val = series.getDouble(index, input, 0);
    double preVal = series.getDouble(index - 1, input, 0);
    double vol = series.getVolume(index);
    double preVol = series.getVolume(index - 1);
    double[] bb = IndicatorMath.bollingerBands(series, index, period, stdDev, stdDev, input);
    // Band width. p1 is the input's position in it, e.g. bb[0]=110, bb[1]=90, val=105 gives
    // (105-90)/20 = 0.75; a zero width leaves p1 at 0.
    double d1 = bb[0] - bb[1];
    double p1 = 0;
    if (d1 != 0)
      p1 = (val - bb[1]) / d1;
    
    // Calc NegVol
    double nv = series.getDouble(index - 1, Values.NEG_VOL, 100);

    // Only bars whose volume falls add the percent change of the input, e.g. nv 100, preVal 100,
    // val 102 gives 102; equal or rising volume carries nv forward unchanged.
    if (vol < preVol)
      nv = nv + ((val - preVal) / (preVal) * 100);
    series.setDouble(index, Values.NEG_VOL, nv);
    // The second band calculation needs period NEG_VOL values, which exist only from index
    // 2*period on.
    if (index < (period<<1)) return;

    // Calc negative volume disparity indicator
    bb = IndicatorMath.bollingerBands(series, index, period, stdDev, stdDev, Values.NEG_VOL);
    d1 = bb[0] - bb[1];

    double p2 = 0;
    if (d1 != 0)
      p2 = (nv - bb[1]) / d1;
    // Ratio of the two positions offset by 1, e.g. p1 0.75 and p2 0.25 give 1.75/1.25 = 1.4; above
    // 1 the input sits higher in its bands than the index does.
    double nvdi = (1.0 + p1) / (1.0 + p2);
    series.setDouble(index, Values.NVDI, nvdi);
    if (index < (period<<1) + period2) return;

    Double ma = series.ma(method, index, period2, Values.NVDI);
    // A null average leaves MA, both signals and completion unset for this bar.
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);

    double topGuide = getSettings().getGuide("topGuide").getValue();
    double bottomGuide = getSettings().getGuide("bottomGuide").getValue();
    
    // A sell needs the ratio to cross below its average, the average above the top guide, and the
    // ratio above the last sell ratio.
    boolean sell = crossedBelow(series, index, Values.NVDI, Values.MA) && ma > topGuide && nvdi > lastSellValue;
    boolean buy = crossedAbove(series, index, Values.NVDI, Values.MA) && ma < bottomGuide && nvdi < lastBuyValue;
    
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    // A signal updates both thresholds, adds a marker only if that marker is enabled, and reports
    // through ctx with the input value as price.
    if (sell) {
      lastBuyValue = Double.MAX_VALUE;
      lastSellValue = nvdi;
      Coordinate c = new Coordinate(series.getStartTime(index), nvdi);
      MarkerInfo info = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_NVDI", Util.round(val, 2), Util.round(nvdi, 3));
      if (info.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, info, msg));
      ctx.signal(index, Signals.SELL, msg, val);
    }
    if (buy) {
      lastSellValue = Double.NEGATIVE_INFINITY;
      lastBuyValue = nvdi;
      Coordinate c = new Coordinate(series.getStartTime(index), nvdi);
      MarkerInfo info = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_NVDI", Util.round(val, 2), Util.round(nvdi, 3));
      if (info.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, info, msg));
      ctx.signal(index, Signals.BUY, msg, val);
    }
    // Only bars that reach this point are marked complete; the early returns above leave a bar
    // incomplete.
    series.setComplete(index);
  }
}
