/*
 * Computes a Fisher transform oscillator for each bar, with a signal line, and raises sell and buy
 * signals when the oscillator crosses that line outside the guide band. initialize builds the
 * settings tabs and the runtime descriptor, which ties the value keys to paths, indicators,
 * exported values and signals. onLoad sets the warm-up length, and calculate then runs per bar
 * index. calculate reads the previous bar's stored VALUE and FISHER, so it relies on earlier bars
 * having been calculated first; otherwise the 0.0 defaults are used. Two fields persist across
 * calls and hold the fisher of the last sell or buy, so that repeated same-direction signals need
 * a more extreme reading.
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
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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
    id="ID_FISH_TRAN",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FISHER_TRANSFORM",
    label="LBL_FISH",
    desc="DESC_FISH",
    menu="MENU_OSCILLATORS",
    helpLink="http://docs.example/studies/fisher_transform.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class FisherTransform extends Study
{
  /**
   * VALUE is the smoothed, clamped normalised price; it is kept only so the next bar can read it
   * back. Only FISHER and SIGNAL are exported and plotted.
   */
  enum Values { VALUE, FISHER, SIGNAL }
  public enum Signals {SELL, BUY}
  
  /**
   * The start values let the first sell and the first buy pass the extremity test. Each signal
   * then resets the opposite field, so the next signal in the same direction must beat the
   * previous one until an opposite signal occurs.
   */
  private double lastHighFisher = Double.NEGATIVE_INFINITY;
  private double lastLowFisher = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new IntegerDescriptor("period", get("FISHER_PERIOD"), 10, 10, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SIGNAL_PERIOD"), 2, 1, 999, 1));
    tab.addGroup(inputs);
    
    SettingGroup paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_FISH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(paths);

    SettingGroup indicators = new SettingGroup(get("INDICATORS"));
    indicators.addRow(new IndicatorDescriptor("ind", get("LBL_FISH"), defaults.getLineColor(), null, false, true, true));
    indicators.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(indicators);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup guides = new SettingGroup(get("GUIDES"));
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.5, .0, 9.01, 0.01, true);
    topGuide.setLineColor(defaults.getRed());
    guides.addRow(topGuide);
    
    GuideDescriptor midGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -9.01, 9.01, 0.01, true);
    midGuide.setDash(new float[] { 3, 3 });
    guides.addRow(midGuide);
    
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.5, -9.01, .0, 0.01, true);
    bottomGuide.setLineColor(defaults.getGreen());
    guides.addRow(bottomGuide);
    tab.addGroup(guides);
    
    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);
    
    SettingGroup fills = new SettingGroup(get("SHADING"));
    // Both shades are drawn between the middle guide and the fisher line, one above it and one
    // below it.
    fills.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    fills.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(fills);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.FISHER, get("LBL_FISH"), "input", "period"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("FSIG"), "input", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.FISHER, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.FISHER, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    // Both keys set the vertical range, so the scale covers the fisher line and the signal line
    // together.
    desc.setRangeKeys(Values.FISHER, Values.SIGNAL);
    setRuntimeDescriptor(desc);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // Uses the larger of the two periods, which matches the early return in calculate.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int signalPeriod = getSettings().getInteger("period2");
    Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    // Skips bars whose lookback would reach before the first bar. With period 10 and period2 2,
    // the first calculated index is 10, and those skipped bars are never marked complete.
    if (index < Math.max(period, signalPeriod)) return;
    DataSeries series = ctx.getDataSeries();
    
    double lastHigh = series.getHigh(index);
    double lastLow = series.getLow(index);
    double lastClose = series.getDouble(index, input, 0.0);
    double minL = series.lowest(index, period, input);
    double maxH = series.highest(index, period, input);
    double lastValue = series.getDouble(index-1, Values.VALUE, 0.0);
    double lastFisher = series.getDouble(index-1, Values.FISHER, 0.0);
    // The signal is the fisher value signalPeriod bars back, a plain lag rather than an average.
    // With period2 2, bar 20 gets bar 18's fisher.
    double signalFisher = series.getDouble(index-signalPeriod, Values.FISHER, 0.0);
    
    // calculate and store value (a flat range counts as the bottom of the range)
    double point = 0;
    // Example: close 105 in a range of 100 to 110 gives point 0.5. Subtracting 0.5 gives 0, and
    // adding half of a previous value of 0.4 gives 0.2.
    if (maxH != minL) point = (lastClose - minL) / (maxH - minL);
    point = 1 * (point - 0.5) + 0.5 * lastValue;
    // The clamp keeps point strictly inside -1 to 1, so the log argument below stays positive and
    // finite. At exactly 1 the denominator would be zero, and at -1 the log would be of zero.
    if (point > 0.9999) point = 0.9999;
    if (point < -0.9999) point = -0.9999;
    series.setDouble(index, Values.VALUE, point);
    
    // calculate and store fisher
    double fisher = 0.5 * lastFisher + 0.25 * Math.log((1 + point) / (1 - point));
    // The fisher above is half the previous fisher plus a quarter of ln((1+p)/(1-p)). Example:
    // point 0.2 with a previous fisher of 0 gives 0.25 × ln(1.5) ≈ 0.101.
    series.setDouble(index, Values.FISHER, fisher);
    series.setDouble(index, Values.SIGNAL, signalFisher);

    GuideInfo guide = getSettings().getGuide("topGuide");
    double topGuideValue = guide.getValue();
    
    guide = getSettings().getGuide("bottomGuide");
    double botGuideValue = guide.getValue();

    // A sell needs all three conditions: fisher above the top guide, a downward cross under the
    // signal line at this bar as reported by crossedBelow, and a fisher higher than the last
    // sell's. A buy mirrors this below the bottom guide.
    boolean sell = fisher > topGuideValue && crossedBelow(series, index, Values.FISHER, Values.SIGNAL)
        && fisher > lastHighFisher;
    boolean buy = fisher < botGuideValue && crossedAbove(series, index, Values.FISHER, Values.SIGNAL)
        && fisher < lastLowFisher;
    
    // Both flags are written on every calculated bar, including false, so the exported boolean
    // values exist for each of these bars.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    
    if (sell)
    {
      // Clearing lastLowFisher lets the next buy qualify on any low fisher.
      lastLowFisher = Double.MAX_VALUE;
      lastHighFisher = fisher;
      Coordinate coord = new Coordinate(series.getStartTime(index), fisher);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      // The tooltip shows the bar high rounded to 2 places and the fisher rounded to 3.
      String tip = get("SELL_FISHER_TRANSFORM_HIGH_FISHER", Util.round(lastHigh, 2), Util.round(fisher, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, tip));
      // The signal carries the bar's high as its price; the buy signal below carries the low.
      ctx.signal(index, Signals.SELL, tip, lastHigh);
    }
    if (buy)
    {
      lastHighFisher = Double.NEGATIVE_INFINITY;
      lastLowFisher = fisher;
      Coordinate coord = new Coordinate(series.getStartTime(index), fisher);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String tip = get("BUY_FISHER_TRANSFORM_LOW_FISHER", Util.round(lastLow, 2), Util.round(fisher, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, tip));
      ctx.signal(index, Signals.BUY, tip, lastLow);
    }
    
    // Marked complete only after every value for this bar has been stored.
    series.setComplete(index);
  }
}
