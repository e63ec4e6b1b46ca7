/*
 * Computes a double-smoothed ratio of bar-to-bar input change to absolute change (SMIEI), a
 * moving-average signal line of that ratio, and crossover signals limited by the top and bottom
 * guides. initialize declares the settings and the runtime descriptor that ties SMIEI and SIGNAL
 * to paths and indicators. onLoad sets the minimum bar count from the three periods. precalculate
 * resets the two last-level fields, then calculate fills each bar in stages, each stage averaging
 * values that earlier indexes stored. The last-level fields carry state from bar to bar, so
 * calculate depends on running in ascending index order after precalculate.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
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
    namespace="com.melsanex",
    id="ID_SMIEI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SMI_ERGODIC_INDICATOR",
    label="LBL_SMIEI",
    desc="DESC_SMIEI",
    overlay=false,
    signals=true,
    helpLink="http://help.example/studies/smi_ergodic_indicator.htm",
    studyOverlay=true)
public class SmiErgodicIndicator extends Study
{
  /**
   * CHANGE, ABS_CHANGE, TEMP_CHANGE and TEMP_ABS_CHANGE are intermediate series that later moving
   * averages read back. Only SMIEI and SIGNAL are exported, plotted and used for the range.
   */
  enum Values { SMIEI, SIGNAL, CHANGE, ABS_CHANGE, TEMP_CHANGE, TEMP_ABS_CHANGE };
  public enum Signals { BUY, SELL };

  /**
   * Level that the next flag stored under Signals.SELL must exceed; negative infinity means no
   * limit. It is set to SMIEI when that signal fires and cleared when the opposite one fires.
   */
  private double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Mirror of lastSellLevel for the flag stored under Signals.BUY: SMIEI must be below this value,
   * and MAX_VALUE means no limit.
   */
  private double lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), MAMethod.EMA));
    // The long period drives the first smoothing, the short period the second, and the signal
    // period the average of SMIEI; each is limited to 1..999.
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("LONG_PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("SHORT_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD3, get("SIGNAL_PERIOD"), 5, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor(Inputs.SMIEI_PATH, get("LBL_SMIEI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor(Inputs.SIGNAL_PATH, get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(paths);

    SettingGroup inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor(Inputs.SMIEI_IND, get("LBL_SMIEI"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor(Inputs.SIG_IND, get("SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);

    // Display tab
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup guides = new SettingGroup(get("GUIDES"));
    // Defaults to 0.1 within 0..3.001. calculate reads it as the level SMIEI must exceed for the
    // flag stored under Signals.SELL.
    GuideDescriptor gd = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 0.1, 0, 3.001, 0.001, true);
    gd.setLineColor(defaults.getRed());
    guides.addRow(gd);
    gd = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0, -3.001, 3.001, 0.001, true);
    gd.setDash(new float[] {3,3});
    guides.addRow(gd);
    // Mirrors the top guide with a default of -0.1 within -3.001..0, and bounds the flag stored
    // under Signals.BUY from above.
    gd = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), -0.1, -3.001, 0, 0.001, true);
    gd.setLineColor(defaults.getGreen());
    guides.addRow(gd);
    tab.addGroup(guides);

    SettingGroup shading = new SettingGroup(get("SHADING"));
    // Both fills shade between the middle guide and the SMIEI path, one above it and one below.
    shading.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MIDDLE_GUIDE, Inputs.SMIEI_PATH, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MIDDLE_GUIDE, Inputs.SMIEI_PATH, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shading);

    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3);
    // The SMIEI label uses the input, the method and both smoothing periods, while the SIGNAL
    // label adds only the signal period.
    desc.exportValue(new ValueDescriptor(Values.SMIEI, get("LBL_SMIEI"), Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("LBL_SMIEI"), Inputs.PERIOD3));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.SMIEI, Inputs.SMIEI_PATH);
    desc.declarePath(Values.SIGNAL, Inputs.SIGNAL_PATH);
    desc.declareIndicator(Values.SMIEI, Inputs.SMIEI_IND);
    desc.declareIndicator(Values.SIGNAL, Inputs.SIG_IND);
    desc.setRangeKeys(Values.SMIEI, Values.SIGNAL);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The sum of the three periods plus one matches the last stage threshold in calculate; with
    // the defaults this is 20 + 5 + 5 + 1 = 31.
    int period = getSettings().getInteger(Inputs.PERIOD)+getSettings().getInteger(Inputs.PERIOD2)+getSettings().getInteger(Inputs.PERIOD3)+1;
    setMinBars(period);
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    // Clears the gating levels so that a recalculation is not limited by signals from an earlier
    // pass.
    lastSellLevel = Double.NEGATIVE_INFINITY;
    lastBuyLevel = Double.MAX_VALUE;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar to take a change from.
    if (index <= 0) return;
    int period = getSettings().getInteger(Inputs.PERIOD);
    int period2 = getSettings().getInteger(Inputs.PERIOD2);
    int period3 = getSettings().getInteger(Inputs.PERIOD3);
    MAMethod ma = getSettings().getMAMethod(Inputs.METHOD, MAMethod.EMA);
    Object input = getSettings().getInput(Inputs.INPUT, BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    double currValue = series.getDouble(index, input, 0);
    double prevValue = series.getDouble(index-1, input, 0);
    double change = currValue - prevValue;
    double absChange = Math.abs(change);
    // Change and absolute change are stored for every index from 1 so that the moving averages
    // below can read them back over the period.
    series.setDouble(index, Values.CHANGE, change);
    series.setDouble(index, Values.ABS_CHANGE, absChange);

    // Each stage starts only once the series it averages has enough stored values. With the
    // defaults, the TEMP values start at index 21, SMIEI at 26 and SIGNAL at 31.
    if (index < period+1) return;
    Double tempChange = series.ma(ma, index, period, Values.CHANGE);
    series.setDouble(index, Values.TEMP_CHANGE, tempChange);
    Double tempAbsChange = series.ma(ma, index, period, Values.ABS_CHANGE);
    series.setDouble(index, Values.TEMP_ABS_CHANGE, tempAbsChange);

    if (index < period+period2+1) return;
    Double dblChangeEMA = series.ma(ma, index, period2, Values.TEMP_CHANGE);
    Double dblAbsChangeEMA = series.ma(ma, index, period2, Values.TEMP_ABS_CHANGE);
    // For example, if every recent change is +1, both averages equal 1 and SMIEI is 1. Mixed up
    // and down moves pull the numerator toward 0.
    Double smiei = dblChangeEMA / dblAbsChangeEMA;
    series.setDouble(index, Values.SMIEI, smiei);

    if (index < period+period2+period3+1) return;
    Double signal = series.ma(ma, index, period3, Values.SMIEI);
    series.setDouble(index, Values.SIGNAL, signal);

    GuideInfo topGuide = getSettings().getGuide(Inputs.TOP_GUIDE);
    double topGuideValue = topGuide.getValue();
    GuideInfo bottomGuide = getSettings().getGuide(Inputs.BOTTOM_GUIDE);
    double bottomGuideValue = bottomGuide.getValue();

    // sellSignal needs SMIEI to cross above SIGNAL while below the bottom guide and below
    // lastBuyLevel. buySignal needs a cross below SIGNAL while above the top guide and above
    // lastSellLevel.
    boolean sellSignal = crossedAbove(series, index, Values.SMIEI, Values.SIGNAL) && smiei < bottomGuideValue && smiei < lastBuyLevel;
    boolean buySignal = crossedBelow(series, index, Values.SMIEI, Values.SIGNAL) && smiei > topGuideValue && smiei > lastSellLevel;
    // The flag named sellSignal is stored under Signals.BUY and buySignal under Signals.SELL,
    // matching the markers and ctx.signal calls in the branches below.
    series.setBoolean(index, Signals.BUY, sellSignal);
    series.setBoolean(index, Signals.SELL, buySignal);

    // Recording SMIEI as lastSellLevel means the next SELL needs a higher SMIEI, and resetting
    // lastBuyLevel lets the next BUY be limited only by the guide. Example: a SELL at 0.4 sets the
    // level to 0.4, so a later cross below at 0.3 does not fire.
    if (buySignal)
    {
        lastBuyLevel = Double.MAX_VALUE;
        lastSellLevel = smiei;
        Coordinate c = new Coordinate(series.getStartTime(index), smiei);
        MarkerInfo marker = getSettings().getMarker(Inputs.DOWN_MARKER);
        String signalKey = "SELL_PRICE_SMIEI";
        // The message carries the input value rounded to 2 decimals and SMIEI rounded to 3.
        // ctx.signal is raised even when the marker is disabled.
        String signalMsg = get(signalKey, Util.round(currValue, 2), Util.round(smiei, 3));
        if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, signalMsg));
        ctx.signal(index, Signals.SELL, signalMsg, currValue);
    }
    // Mirrors the branch above: lastBuyLevel takes this SMIEI, so a further BUY needs a lower
    // value, and lastSellLevel is cleared. The up marker is placed at the bottom position.
    if (sellSignal)
    {
        lastSellLevel = Double.NEGATIVE_INFINITY;
        lastBuyLevel = smiei;
        Coordinate c = new Coordinate(series.getStartTime(index), smiei);
        MarkerInfo marker = getSettings().getMarker(Inputs.UP_MARKER);
        String signalKey = "BUY_PRICE_SMIEI";
        String signalMsg = get(signalKey, Util.round(currValue, 2), Util.round(smiei, 3));
        if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, signalMsg));
        ctx.signal(index, Signals.BUY, signalMsg, currValue);
    }

    // Reached only after the signal stage. Bars that returned early above are not marked complete.
    series.setComplete(index);
  }

  /**
   * Setting keys shared by the descriptors in initialize and the lookups in calculate. Each key
   * must be the same where it is declared and where it is read.
   */
  private static class Inputs
  {
    static final String INPUT = "input";
    static final String METHOD = "method";
    static final String PERIOD = "period";
    static final String PERIOD2 = "period2";
    static final String PERIOD3 = "period3";
    static final String SMIEI_PATH = "line";
    static final String SIGNAL_PATH = "line2";
    static final String SMIEI_IND = "ind";
    static final String SIG_IND = "ind2";
    static final String TOP_FILL = "topFill";
    static final String BOTTOM_FILL = "bottomFill";
    static final String MIDDLE_GUIDE = "middleGuide";
    static final String TOP_GUIDE = "topGuide";
    static final String BOTTOM_GUIDE = "bottomGuide";
    static final String UP_MARKER = "upMarker";
    static final String DOWN_MARKER = "downMarker";
  }
}
