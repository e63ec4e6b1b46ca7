/*
 * Computes a volume-signed oscillator, a moving average of the chosen input and an ADX-style trend
 * strength, then raises enter and exit signals for long and short trades when the oscillator
 * crosses configurable guide levels. initialize declares the settings, exported values and three
 * plots: the oscillator itself, the moving average on the price plot and a separate ADX plot.
 * onLoad sets the minimum bar count, and calculate runs once per bar index. calculate stores
 * intermediate per-bar values (R, PDM, NDM, TR, DX) in the data series so that later bars can
 * average over them. Each of those values must therefore be written at every index before an
 * average over them is read on a later bar.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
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
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;
import com.melsanex.platform.study.general3.SettingKeys;

import java.awt.Color;

@StudyHeader(
    namespace="com.melsanex", 
    id="ID_VOL_ZONE_OSC", 
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_VZOSC", 
    name="NAME_VOLUME_ZONE_OSCILLATOR", 
    desc="DESC_VZOSC",
    helpLink="http://help.example/studies/volume_zone_oscillator.htm",
    requiresVolume=true, 
    signals=false,
    overlay=false,
    studyOverlay=true)
public class VolumeZoneOsc extends com.melsanex.platform.sdk.study.Study 
{
  /**
   * Key of the whipsaw-reduction flag, the only setting key here not taken from SettingKeys; the
   * setting defaults to true and picks between two entry-crossing rules in calculate.
   */
  private static String reduceWhipsawKey = "ReduceWS";
  
  @Override
  public void initialize(Defaults defaults)
  {
    // The settings descriptor is registered before tabs and groups are added to it, so everything
    // built below goes into this registered object.
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("DISPLAY1"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor(SettingKeys.inputKey1, get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor(SettingKeys.methodKey1, get("METHOD"), Enums.MAMethod.EMA));
    // Oscillator period, 1 to 999 and 14 by default; it feeds the signed-volume and volume
    // averages and every smoothing step of the ADX.
    grp.addRow(new IntegerDescriptor(SettingKeys.periodKey1, get("PERIOD"), 14, 1, 999, 1));
    // Period of the price moving average used as the trend filter, 60 by default; together with
    // the oscillator period it fixes the minimum bar count in onLoad.
    grp.addRow(new IntegerDescriptor(SettingKeys.periodKey2, get("MA_PERIOD"), 60, 1, 999, 1));
    grp.addRow(new BooleanDescriptor(reduceWhipsawKey, get("REDUCE_WHIPSAWS"), true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor(SettingKeys.pathKey1, get("VZO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor(SettingKeys.pathKey2, get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
    // The ADX path and the two colors below serve the separate ADX plot; calculate colors each ADX
    // bar with one of them.
    grp.addRow(new PathDescriptor(SettingKeys.pathKey3, get("ADX_PATH"), defaults.getBlue(), 1.0f, null, true, false, true));
    grp.addRow(new ColorDescriptor(SettingKeys.upColorKey, get("ADX_UP_COLOR"), defaults.getBlue()));
    grp.addRow(new ColorDescriptor(SettingKeys.downColorKey, get("ADX_DOWN_COLOR"), defaults.getRed()));
    tab.addGroup(grp);
    
    tab = new SettingTab(get("DISPLAY2"));
    sd.addTab(tab);
    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey1, get("VZO"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey2, get("MA"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey3, get("ADX"), defaults.getBlue(), null, false, true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("VZO_GUIDES"));
    // The three top guides default to 60, 40 and 15 and are limited to 0 through 99; calculate
    // reads them as topLevel1 to topLevel3.
    var guide = new GuideDescriptor(SettingKeys.topGuideKey1, get("TOP_GUIDE1"), 60, 0, 99.0f, 1.0f, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);

    guide = new GuideDescriptor(SettingKeys.topGuideKey2, get("TOP_GUIDE2"), 40, 0, 99.0f, 1.0f, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);

    guide = new GuideDescriptor(SettingKeys.topGuideKey3, get("TOP_GUIDE3"), 15, 0, 99.0f, 1.0f, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    
    // The middle guide may move from -99 to 99 and defaults to 0; it is both the zero crossing for
    // signals and the base of the two shadings.
    guide = new GuideDescriptor(SettingKeys.midGuideKey1, get("MIDDLE_GUIDE"), 0, -99, 99.0f, 1.0f, true);
    guide.setDash(new float[] {3,3});
    grp.addRow(guide);

    // The bottom guides mirror the top ones on -99 to 0, defaulting to -60, -40 and -5 as
    // botLevel1 to botLevel3.
    guide = new GuideDescriptor(SettingKeys.bottomGuideKey1, get("BOTTOM_GUIDE1"), -60, -99.0f, 0, 1.0f, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    guide = new GuideDescriptor(SettingKeys.bottomGuideKey2, get("BOTTOM_GUIDE2"), -40, -99.0f, 0, 1.0f, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);
    
    guide = new GuideDescriptor(SettingKeys.bottomGuideKey3, get("BOTTOM_GUIDE3"), -5, -99.0f, 0, 1.0f, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);
    tab.addGroup(grp);

    tab = new SettingTab(get("DISPLAY3"));
    sd.addTab(tab);
    // These guides belong to the ADX plot; the middle one (default 18) is read in calculate as the
    // threshold between trending and ranging bars.
    grp = new SettingGroup(get("ADX_GUIDES"));
    guide = new GuideDescriptor(SettingKeys.topGuideKey4, get("TOP_GUIDE"), 26, 0, 99.0f, 1.0f, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    
    guide = new GuideDescriptor(SettingKeys.midGuideKey4, get("MIDDLE_GUIDE"), 18, 0, 99.0f, 1.0f, true);
    guide.setDash(new float[] {3,3});
    grp.addRow(guide);

    guide = new GuideDescriptor(SettingKeys.bottomGuideKey4, get("BOTTOM_GUIDE"), 0, 0, 99.0f, 1.0f, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Shading fills between the middle guide and the oscillator path: above it for the top fill,
    // below it for the bottom fill.
    grp.addRow(new ShadeDescriptor(SettingKeys.topFillKey1, get("TOP_FILL"), SettingKeys.midGuideKey1, SettingKeys.pathKey1, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor(SettingKeys.bottomFillKey1, get("BOTTOM_FILL"), SettingKeys.midGuideKey1, SettingKeys.pathKey1, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    // Each signal gets its own marker: up markers for enter long and exit short, down markers for
    // exit long and enter short.
    grp.addRow(new MarkerDescriptor(SettingKeys.upMarkerKey1, get("ENTER_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(SettingKeys.downMarkerKey1, get("EXIT_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(SettingKeys.upMarkerKey2, get("EXIT_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getBlue(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(SettingKeys.downMarkerKey2, get("ENTER_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getYellow(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    setRuntimeDescriptor(desc);
    
    // Exports the oscillator for other studies along with the four boolean signals, whose keys
    // match the ones passed to ctx.signal.
    desc.exportValue(new ValueDescriptor(Values.VZO, get("LBL_VZOSC"), SettingKeys.inputKey1, SettingKeys.methodKey1, SettingKeys.periodKey1));
    desc.exportValue(new ValueDescriptor(Signals.ENTER_LONG, Enums.ValueType.BOOLEAN, get("ENTER_LONG"), null));
    desc.exportValue(new ValueDescriptor(Signals.EXIT_LONG, Enums.ValueType.BOOLEAN, get("EXIT_LONG"), null));
    desc.exportValue(new ValueDescriptor(Signals.ENTER_SHORT, Enums.ValueType.BOOLEAN, get("ENTER_SHORT"), null));
    desc.exportValue(new ValueDescriptor(Signals.EXIT_SHORT, Enums.ValueType.BOOLEAN, get("EXIT_SHORT"), null));

    // The moving average is drawn on the price plot, so it shares the price scale, and its label
    // shows the input and the MA period.
    desc.getPricePlot().setLabelSettings(SettingKeys.inputKey1, SettingKeys.periodKey2);
    desc.getPricePlot().setLabelPrefix("MA");
    desc.getPricePlot().declarePath(Values.MA, SettingKeys.pathKey2);
    desc.getPricePlot().declareIndicator(Values.MA, SettingKeys.indicatorKey2);

    desc.setLabelSettings(SettingKeys.inputKey1, SettingKeys.methodKey1, SettingKeys.periodKey1);
    desc.declarePath(Values.VZO, SettingKeys.pathKey1);
    desc.declareIndicator(Values.VZO, SettingKeys.indicatorKey1);
    desc.setRangeKeys(Values.VZO);

    // ADX gets its own plot and tab, drawn as both a path and bars, so the per-bar colors set in
    // calculate show up as colored bars.
    var adx = new Plot();
    desc.addPlot(SettingKeys.plotKey1, adx);
    adx.setLabelSettings(SettingKeys.inputKey1, SettingKeys.periodKey1);
    adx.setLabelPrefix("ADX");
    adx.setTabName("ADX");
    adx.declarePath(Values.ADX, SettingKeys.pathKey3);
    adx.declareBars(Values.ADX, SettingKeys.pathKey3);
    adx.declareIndicator(Values.ADX, SettingKeys.indicatorKey3);
    adx.declareGuide(SettingKeys.topGuideKey4);
    adx.declareGuide(SettingKeys.midGuideKey4);
    adx.declareGuide(SettingKeys.bottomGuideKey4);
    adx.setRangeKeys(Values.ADX);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults of 14 and 60, at least 74 bars are required before the study is drawn.
    setMinBars(getSettings().getInteger(SettingKeys.periodKey1)+getSettings().getInteger(SettingKeys.periodKey2));
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var period = getSettings().getInteger(SettingKeys.periodKey1);
    var maPeriod = getSettings().getInteger(SettingKeys.periodKey2);
    // Nothing is computed until the index reaches the longer period; with 14 and 60 the first bar
    // handled is index 60. Because both periods are at least 1, index-1 is always a valid previous
    // bar below.
    if (index < Math.max(period, maPeriod)) return;

    var inp = getSettings().getInput(SettingKeys.inputKey1, Enums.BarInput.CLOSE);
    var method = getSettings().getMAMethod(SettingKeys.methodKey1);
    boolean reduceWhipsaws = getSettings().getBoolean(VolumeZoneOsc.reduceWhipsawKey);
    
    Color upColor = getSettings().getColor(SettingKeys.upColorKey);
    Color downColor = getSettings().getColor(SettingKeys.downColorKey);

    var series = ctx.getDataSeries();
    // The same input field is read for this bar and the previous one, and 0 is used when a value
    // is missing.
    double close = series.getDouble(index, inp, 0);
    double prevClose = series.getDouble(index-1, inp, 0);
    long vol = series.getVolume(index);
    var dir = IndicatorMath.direction(close, prevClose);
    // Volume carries the sign from direction, so rising and falling bars pull the average
    // in opposite directions.
    double r = vol * dir;
    series.setDouble(index, Values.R, r);

    // The MA uses the input field, while the oscillator's numerator and denominator both average
    // over the oscillator period: one over the signed volume R just stored, the other over raw
    // volume.
    var ma = series.ma(method, index, maPeriod, inp);
    var numerator = series.ma(method, index, period, Values.R);
    var denominator = series.ma(method, index, period, Enums.BarInput.VOLUME);

    // If any average is missing the method returns before setComplete, so this bar is left
    // incomplete.
    if (ma == null || numerator == null || denominator == null) return;

    Double vzo = null;
    // The oscillator is the signed-volume average as a percentage of the volume average; for
    // example 3000 over 5000 gives 60. A zero volume average leaves it null, which is stored and
    // ends this bar's work.
    if (denominator != 0) vzo = 100*numerator/denominator;

    series.setDouble(index, Values.MA, ma);
    series.setDouble(index, Values.VZO, vzo);
    if (vzo == null) return;
    
    // The previous oscillator value falls back to 0 if none was stored, which can produce a
    // crossing on the first bar that has a value.
    double vzoPrev = series.getDouble(index-1, Values.VZO, 0);

    Float pdm = series.getPositiveDM(index);
    Float ndm = series.getNegativeDM(index);
    Float tr = series.getTrueRange(index);
    
    // Directional movement and true range are stored on every bar that got this far, so the
    // smoothed averages below have history to read.
    series.setFloat(index, Values.PDM, pdm);
    series.setFloat(index, Values.NDM, ndm);
    series.setFloat(index, Values.TR, tr);
    
    if (index <= period) return; // Wait until we have enough data for SMMA
    
    Double pdmAvg = series.smma(index, period, Values.PDM);
    Double ndmAvg = series.smma(index, period, Values.NDM);
    Double trAvg = series.smma(index, period, Values.TR);

    if (pdmAvg == null || ndmAvg == null || trAvg == null) return;
    
    // Example: PDM average 2, NDM average 1 and TR average 4 give PDI 50, NDI 25 and DX
    // |2-1|/3*100 ≈ 33.3.
    double pdi = (pdmAvg/trAvg)*100.0;
    double ndi = (ndmAvg/trAvg)*100.0;
    double dx = (Math.abs(pdmAvg.doubleValue()-ndmAvg.doubleValue())/(pdmAvg+ndmAvg))*100;
    series.setDouble(index, Values.DX, Double.valueOf(dx));
    series.setDouble(index, Values.PDI, Double.valueOf(pdi));
    series.setDouble(index, Values.NDI, Double.valueOf(ndi));
    
    // ADX
    Double adx = series.smma(index, period, Values.DX);
    if (adx == null) return;
    series.setDouble(index, Values.ADX, adx);

    // The ADX middle guide is the trend threshold; a bar takes the up color only when ADX is
    // strictly above it.
    double strongThreshold = getSettings().getGuide(SettingKeys.midGuideKey4).getValue();
    if (adx > strongThreshold) series.setBarColor(index, Values.ADX, upColor);
    else series.setBarColor(index, Values.ADX, downColor);

    // Guide values are read on every bar, so changing a guide changes the signal rules without any
    // other state.
    double topLevel1 = getSettings().getGuide(SettingKeys.topGuideKey1).getValue();
    double topLevel2 = getSettings().getGuide(SettingKeys.topGuideKey2).getValue();
    double topLevel3 = getSettings().getGuide(SettingKeys.topGuideKey3).getValue();
    double midLevel = getSettings().getGuide(SettingKeys.midGuideKey1).getValue();
    double botLevel1 = getSettings().getGuide(SettingKeys.bottomGuideKey1).getValue();
    double botLevel2 = getSettings().getGuide(SettingKeys.bottomGuideKey2).getValue();
    double botLevel3 = getSettings().getGuide(SettingKeys.bottomGuideKey3).getValue();

    // The flags are reset on each bar. The two blocks that follow require ADX above the threshold
    // plus close above or below the MA, so at most one of them runs. Under those rules, with the
    // defaults and whipsaw reduction on, enter long fires when the oscillator rises through -40 or
    // 15. With reduction off it fires when the oscillator rises through -40 or 0.
    boolean enterLong = false;
    boolean exitLong = false;
    boolean enterShort = false;
    boolean exitShort = false;
    
    // Filter by Moving Average
    if (close > ma && adx > strongThreshold)  // Filter by Moving Average & ADX
    {
      // Enter Long
      if (reduceWhipsaws)
        enterLong = (vzoPrev < botLevel2 && vzo > botLevel2) || (vzoPrev < topLevel3 && vzo > topLevel3);
      else enterLong = (vzoPrev < botLevel2 && vzo > botLevel2) || (vzoPrev < midLevel && vzo > midLevel);

      // Exit Long
      exitLong = (vzoPrev > topLevel1 && vzo < vzoPrev) || (vzoPrev > topLevel2 && vzo < topLevel2) || (close < ma && vzo < midLevel);

    }

    // Filter by Moving Average
    if (close < ma && adx > strongThreshold)  // Filter by Moving Average & ADX
    {
      // Enter Short
      if (reduceWhipsaws)
        enterShort = (vzoPrev > topLevel2 && vzo < topLevel2) || (vzoPrev > botLevel3 && vzo < botLevel3);
      else enterShort = (vzoPrev > topLevel2 && vzo < topLevel2) || (vzoPrev > midLevel && vzo < midLevel);

      // Exit Short
      exitShort = (vzoPrev < botLevel1 && vzo > vzoPrev) || (vzoPrev < botLevel2 && vzo > botLevel2) || (close > ma &&  vzoPrev < midLevel && vzo > midLevel);
    }

    // This branch replaces the trend-branch results when ADX is strictly below the threshold. When
    // ADX equals the threshold, neither this branch nor the trend branches run, and no signal
    // fires.
    if (adx < strongThreshold) // ADX below the middle guide
    {
      // Enter Long
      enterLong = (vzoPrev < botLevel2 && vzo > botLevel2) || (vzoPrev < topLevel3 && vzo > topLevel3);
      
      // Exit Long
      if ((vzoPrev < topLevel2 && vzo > topLevel2) && exitLong || (vzoPrev > botLevel3 && vzo < botLevel3)) exitLong = true;
      
      // Enter Short
      enterShort = (vzoPrev > topLevel2 && vzo < topLevel2) || (vzoPrev > botLevel3 && vzo < botLevel3);
      
      // exitShort is reassigned here only on a bar where the oscillator crosses down through the
      // second bottom level, and the test applied depends on the whipsaw setting.
      if (vzoPrev > botLevel2 && vzo < botLevel2)
      {
        // Exit Short
        if (reduceWhipsaws) exitShort = (vzoPrev < botLevel2 && vzo > botLevel2) || (vzoPrev < topLevel3 && vzo > topLevel3);
        else exitShort = (vzoPrev < botLevel2 && vzo > botLevel2) || (vzoPrev < midLevel && vzo > midLevel);
      }

      // This condition and the one above exclude each other on the current value; here exitShort
      // becomes true only if the oscillator rises through the third top level on this bar.
      if (vzo > botLevel2)
      {
        exitShort = vzoPrev < topLevel3 && vzo > topLevel3;
      }
    }
    
    // The marker sits at the bar's start time at the oscillator value. It is drawn only when
    // enabled, but the signal is raised either way, with close and oscillator values rounded to
    // three decimals in the message.
    if (enterLong)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), vzo);
      MarkerInfo marker = getSettings().getMarker(SettingKeys.upMarkerKey1);
      Marker fig = new Marker(coord, Enums.Position.BOTTOM, marker);
      fig.setTextValue(get("ENTER_LONG"));
      fig.setTextPosition(Enums.Position.BOTTOM);
      if (marker.isEnabled()) addFigure(fig);
      ctx.signal(index, Signals.ENTER_LONG, get("ENTER_LONG_PRICE_VZO", Util.round(close, 3), Util.round(vzo, 3)), close);
    }
    
    // Exit long uses the first down marker, placed above the point with its text on top.
    if (exitLong)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), vzo);
      MarkerInfo marker = getSettings().getMarker(SettingKeys.downMarkerKey1);
      Marker fig = new Marker(coord, Enums.Position.TOP, marker);
      fig.setTextValue(get("EXIT_LONG"));
      fig.setTextPosition(Enums.Position.TOP);
      if (marker.isEnabled()) addFigure(fig);
      ctx.signal(index, Signals.EXIT_LONG, get("EXIT_LONG_PRICE_VZO", Util.round(close, 3), Util.round(vzo, 3)), close);
    }

    // Enter short uses the second down marker; its signal carries the close as its price like the
    // others.
    if (enterShort)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), vzo);
      MarkerInfo marker = getSettings().getMarker(SettingKeys.downMarkerKey2);
      Marker fig = new Marker(coord, Enums.Position.TOP, marker);
      fig.setTextValue(get("ENTER_SHORT"));
      fig.setTextPosition(Enums.Position.TOP);
      if (marker.isEnabled()) addFigure(fig);
      ctx.signal(index, Signals.ENTER_SHORT, get("ENTER_SHORT_PRICE_VZO", Util.round(close, 3), Util.round(vzo, 3)), close);
    }

    // Exit short uses the second up marker, placed below the point.
    if (exitShort)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), vzo);
      MarkerInfo marker = getSettings().getMarker(SettingKeys.upMarkerKey2);
      Marker fig = new Marker(coord, Enums.Position.BOTTOM, marker);
      fig.setTextValue(get("EXIT_SHORT"));
      fig.setTextPosition(Enums.Position.BOTTOM);
      if (marker.isEnabled()) addFigure(fig);
      ctx.signal(index, Signals.EXIT_SHORT, get("EXIT_SHORT_PRICE_VZO", Util.round(close, 3), Util.round(vzo, 3)), close);
    }

    // Reached only when every earlier step succeeded; any early return above leaves the bar
    // unmarked as complete.
    series.setComplete(index);
  }  
  
  
  /** Enum containing all of the values that this study wishes to expose for other studies or for plotting */
  static enum Values { VZO, R, MA, ADX, PDM, NDM, TR, DX, PDI, NDI };
  /**
   * Signal keys used both in the exported boolean values and in ctx.signal.
   */
  static enum Signals { ENTER_LONG, EXIT_LONG, ENTER_SHORT, EXIT_SHORT };
  
}
