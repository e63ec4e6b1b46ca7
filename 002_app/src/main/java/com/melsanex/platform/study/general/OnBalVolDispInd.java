/*
 * Builds an oscillator from two passes of Bollinger percent-position and raises buy and sell
 * signals when it crosses its moving average beyond the outer guides. The first pass places the
 * input within its bands and stores the result as PERB. The second pass places PERB within PERB's
 * own bands and divides one position by the other to get OBVDI. A period2 moving average of OBVDI
 * gives AV. Crosses between OBVDI and AV produce signals, markers and boolean values. The two
 * level fields carry state from bar to bar, so calculate is synchronized and resets them at the
 * first bar that can signal.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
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

@StudyHeader(
  namespace="com.melsanex",
  id="ID_OBVDI",
  rb="com.melsanex.platform.study.nls.strings2",
  desc="DESC_OBVDI",
  label="LBL_OBVDI",
  name="NAME_ON_BALANCE_VOLUME_DISPARITY_INDICATOR",
  helpLink="http://www.charting.example/studies/onbalance_volume_disparity_indicator.htm",
  requiresVolume=false, overlay = false, signals=true, studyOverlay=true)
public class OnBalVolDispInd extends Study
{
  /**
   * PERB is an intermediate series: calculate writes it on every bar and reads it back in the
   * second Bollinger pass.
   */
  enum Values {OBVDI, PERB, AV};
  enum Signals {SELL, BUY};

  /**
   * Holds the AV value at the last sell; a new sell needs OBVDI above it. A buy resets it to
   * negative infinity so that any value passes.
   */
  private double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Holds the AV value at the last buy; a new buy needs OBVDI below it. A sell resets it to
   * MAX_VALUE.
   */
  private double lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var sgp = new SettingGroup(get("INPUTS"));
    sgp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    sgp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 33, 1, 999, 1));
    sgp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 4, 1, 999, 1));
    sgp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // The same deviation multiplier sets both band widths in both Bollinger passes.
    sgp.addRow(new DoubleDescriptor("StdDev", get("STD_DEV"), 2, 0.1, 999.1, 0.1));
    tab.addGroup(sgp);

    // Display paths
    sgp = new SettingGroup(get("PATHS"));
    sgp.addRow(new PathDescriptor("line", get("LBL_OBVDI"), defaults.getLineColor(), 1f, null, true, true, false));
    sgp.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1f, null, true, true, false));
    tab.addGroup(sgp);

    // Indicators
    sgp = new SettingGroup(get("INDICATORS"));
    sgp.addRow(new IndicatorDescriptor("ind", get("LBL_OBVDI"), defaults.getLineColor(), null, false, true, true));
    sgp.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(sgp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    sgp = new SettingGroup(get("MARKERS"));
    sgp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"),
      Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    sgp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
      Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(sgp);

    sgp = new SettingGroup(get("GUIDES"));
    // The top and bottom guides gate the signals in calculate, and the middle guide bounds the
    // shading.
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.95, 0, 99.01, 0.01, true);
    gd.setLineColor(defaults.getRed());
    sgp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.90, 0, 99.01, 0.01, true);
    gd.setDash(new float[] {3, 3});
    sgp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0.85, 0, 99.01, 0.01, true);
    gd.setLineColor(defaults.getGreen());
    sgp.addRow(gd);
    tab.addGroup(sgp);

    sgp = new SettingGroup(get("SHADING"));
    // Both fills shade between the middle guide and the OBVDI line, one above it and one below.
    var sd2 = new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
    sgp.addRow(sd2);
    sd2 = new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
    sgp.addRow(sd2);
    tab.addGroup(sgp);

    // RD
    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2", "method", "StdDev");
    desc.exportValue(new ValueDescriptor(Values.OBVDI, get("LBL_OBVDI"), "input", "period", "method", "StdDev"));
    desc.exportValue(new ValueDescriptor(Values.AV, get("AV"), "method", "period2", "method", "StdDev"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.OBVDI, "line");
    desc.declarePath(Values.AV, "line2");
    desc.declareIndicator(Values.OBVDI, "ind");
    desc.declareIndicator(Values.AV, "ind2");
    desc.setRangeKeys(Values.OBVDI, Values.AV);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults of 33 and 4 this is 70, the first index at which calculate reaches the
    // signal stage.
    setMinBars(getSettings().getInteger("period")*2 + getSettings().getInteger("period2"));
  }

  @Override
  protected synchronized void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    if (index < period) return;

    double stdDev = getSettings().getDouble("StdDev");
    Object input = getSettings().getInput("input");
    Enums.MAMethod method = getSettings().getMAMethod("method");
    DataSeries series = ctx.getDataSeries();

    // A missing input value is read as 0.0.
    double input_num = series.getDouble(index, input, 0.0);
    double[] arr = IndicatorMath.bollingerBands(series, index, period, stdDev, stdDev, input);
    // The code treats arr[1] as the lower reference and arr[0] as the upper. With input 105
    // between 100 and 110, perb comes to 0.5.
    double diff = arr[0]-arr[1];
    double perb = 0;
    // A zero band width leaves perb at 0 rather than dividing by zero.
    if (diff != 0) perb = (input_num-arr[1])/(diff);
    series.setDouble(index, Values.PERB, perb);

    // The PERB bands need period earlier PERB values, and PERB exists only from index period
    // onward, hence this threshold of twice the period.
    if (index < period*2) return;
    arr = IndicatorMath.bollingerBands(series, index, period, stdDev, stdDev, Values.PERB);
    diff = arr[0]-arr[1];
    double obviper = 0;
    if (diff != 0) obviper = (perb-arr[1])/(diff);
    // Example: perb 0.5 and obviper 0.25 give 1.5 / 1.25 = 1.2.
    double obvdi = (perb+1)/(obviper+1);
    series.setDouble(index, Values.OBVDI, obvdi);

    if (index < period*2+period2) return;
    // A full recalculation passes this index again, so it starts without levels left over from an
    // earlier pass.
    if (index == period*2+period2) {
      // First bar that can signal: start the levels afresh for this run.
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = Double.MAX_VALUE;
    }
    // The AV average reads period2 earlier OBVDI values, which is why this stage starts at
    // 2*period + period2.
    Double ma = series.ma(method, index, period2, Values.OBVDI);
    series.setDouble(index, Values.AV, ma);

    GuideInfo topGuide = getSettings().getGuide("topGuide");
    double top = topGuide.getValue();
    GuideInfo bottomGuide = getSettings().getGuide("bottomGuide");
    double bottom = bottomGuide.getValue();

    // Example: with the top guide at 0.95 and lastSellLevel at 1.02, an OBVDI of 1.05 crossing
    // below AV signals a sell. The next sell must then exceed the AV of this bar.
    boolean sell = crossedBelow(series, index, Values.OBVDI, Values.AV) && obvdi > top && obvdi > lastSellLevel;
    boolean buy = crossedAbove(series, index, Values.OBVDI, Values.AV) && obvdi < bottom && obvdi < lastBuyLevel;

    // Both flags are written on every signaling-stage bar, including when they are false.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if (sell)
    {
      // After a sell, the buy gate is cleared so that the next buy depends only on the bottom
      // guide and the cross.
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = ma;
      var coord = new Coordinate(series.getStartTime(index), obvdi);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_OBVDI", Util.round(input_num,2), Util.round(obvdi,3));
      // The marker is drawn only when it is enabled, but the signal is raised either way, with the
      // input value as its price.
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, input_num);
    }
    if (buy)
    {
      // After a buy, the sell gate is cleared, and the buy level becomes the AV of this bar.
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = ma;
      var coord = new Coordinate(series.getStartTime(index), obvdi);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_OBVDI", Util.round(input_num,2), Util.round(obvdi,3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, input_num);
    }
    // Only bars that reach the signal stage are marked complete; earlier bars return before this
    // point.
    series.setComplete(index);
  }
}
