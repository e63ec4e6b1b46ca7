/*
 * Plots a polarized fractal efficiency reading and raises buy and sell signals from it. initialize
 * declares the settings, guides, shading and exported values. onLoad sets the bar count the
 * formula needs. For each bar, calculate compares the straight-line distance over the period with
 * the summed bar-to-bar distances, signs the result by the direction of the move, and smooths it
 * into Values.EMA. The two threshold fields carry across calculate calls so that repeated signals
 * of one kind must reach further than the last. precalculate resets those fields.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.ValueType;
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
  id="ID_PLFE",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_POLARIZED_FRACTAL_EFFICIENCY",
  label="LBL_PLFE",
  desc="DESC_PLFE",
  helpLink="http://help.example/studies/polarized_fractal_efficiency.htm",
  signals=true,
  overlay=false,
  studyOverlay=true)
public class PolarizedFractalEfficiency extends Study {
  /**
   * Starts at negative infinity so the first sell is limited only by the guide and slope tests.
   * Each sell raises it to that bar's ema, so the next sell needs a higher ema; a buy puts it back
   * to negative infinity.
   */
  private double sellThreshold = Double.NEGATIVE_INFINITY;
  /**
   * Mirror of sellThreshold for buys: each buy lowers it to that ema, so the next buy needs a
   * lower ema, and a sell resets it.
   */
  private double buyThreshold = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 9, 1, 999, 1));
    tab.addGroup(inputs);

    var path = new SettingGroup(get("PATH_INDICATOR"));
    path.addRow(new PathDescriptor(Inputs.LINE, get("LBL_PLFE"), defaults.getLineColor(), 1.0f, null, true, true, true));
    path.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), null, null, false, true, true));
    tab.addGroup(path);

    var markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    var guides = new SettingGroup(get("GUIDES"));
    // Default 50 with range 0 to 999.1; calculate reads this value as the level the ema must
    // exceed before a sell.
    GuideDescriptor guide = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 50, 0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getRed());
    guides.addRow(guide);
    guide = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0, -50.1, 50.1, 0.1, true);
    guide.setDash(new float[] {3,3});
    guides.addRow(guide);
    // Default -50 with range -999.1 to 0; the ema must fall below this value before a buy.
    guide = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), -50, -999.1, 0, 0.1, true);
    guide.setLineColor(defaults.getGreen());
    guides.addRow(guide);
    tab.addGroup(guides);

    var fills = new SettingGroup(get("SHADING"));
    // Both fills are bounded by the middle guide and the plotted line, one above it and one below.
    fills.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    fills.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(fills);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD);
    desc.exportValue(new ValueDescriptor(Values.EMA, get("EMA"), Inputs.INPUT, Inputs.PERIOD));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.declarePath(Values.EMA, Inputs.LINE);
    desc.declareIndicator(Values.EMA, Inputs.IND);
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
		desc.setRangeKeys(Values.EMA);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults) {
	  var settings = getSettings();
	  int period = settings.getInteger(Inputs.PERIOD);
    // Matches the guard in calculate, which skips every index below period + 1.
    setMinBars(period + 1);
  }

	@Override
	protected void precalculate(DataContext ctx) {
	  // Cleared before a run so thresholds left by earlier signals cannot block the first signals
	  // of the next one.
	  sellThreshold = Double.NEGATIVE_INFINITY;
	  buyThreshold = Double.MAX_VALUE;
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
    var settings = getSettings();
	  int period = settings.getInteger(Inputs.PERIOD);
	  if (index < period + 1) return;
	  Object input = settings.getInput(Inputs.INPUT, Enums.BarInput.CLOSE);

	  var series = ctx.getDataSeries();
	  double ER = 0;
	  double bRange = 0;
	  double nRange = 0;
	  // nPrice is the current value and bPrice the value period bars back; the loop below
	  // overwrites bPrice.
	  double nPrice = series.getDouble(index, input, 0);
	  double bPrice = series.getDouble(index - period, input, 0);
	  // Straight-line distance over the period compared with the sum of the bar-to-bar distances
	  nRange = Math.sqrt(Math.pow(nPrice - bPrice, 2) + Math.pow(period, 2));
	  // Reads back to index - period, within the bars that calculate waits for and onLoad asks
	  // for.
	  for (int i = 1; i <= period; i++) {
	    // bRange holds the newer price of each pair. When i = period the pair is index - period +
	    // 1 and index - period, so after the loop bPrice again holds the value at index - period.
	    bRange = series.getDouble(index - i + 1, input, 0);
	    bPrice = series.getDouble(index - i, input, 0);
	    ER += Math.sqrt(Math.pow(bRange - bPrice, 2) + 1);
	  }

	  // The ratio is at most 1, because a straight line is never longer than the path. Example:
	  // period 9 and a steady rise from 100 to 110 give nRange = sqrt(181) and a path of 9 *
	  // sqrt(1 + (10/9)^2), also sqrt(181), so ER = 100. A steady fall scores -100, and a flat
	  // move scores -100 because the else branch covers zero.
	  if (nPrice - bPrice > 0)
	    ER = Math.round((nRange / ER) * 100);
	  else
	    ER = Math.rint(-(nRange / ER) * 100);

    // The weights sum to 1. On the first computed bar there is no stored EMA yet, so the default
    // ER is used and ema is simply ER rounded.
    double ema = Math.rint(ER * 0.333 + series.getDouble(index-1, Values.EMA, ER) * 0.667);
    series.setDouble(index, Values.EMA, ema);

	  var topGuide = settings.getGuide(Inputs.TOP_GUIDE);
	  double top = topGuide.getValue();
	  var bottomGuide = settings.getGuide(Inputs.BOTTOM_GUIDE);
	  double bottom = bottomGuide.getValue();

	  // The previous bar's ema, read as 0 when absent. It lets the tests below require that the
	  // ema is flat or turning back toward the middle.
	  double pClose = series.getDouble(index-1, Values.EMA, 0);
    // Example: top 50, previous ema 72, ema 70, sellThreshold negative infinity gives a sell;
    // sellThreshold then becomes 70, so a later sell needs an ema above 70.
    boolean sell = ema > top && pClose >= ema && ema > sellThreshold;
    boolean buy = ema < bottom && pClose <= ema && ema < buyThreshold;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell) {
      buyThreshold = Double.MAX_VALUE;
      sellThreshold = ema;
      Coordinate coord = new Coordinate(series.getStartTime(index), ema);
      MarkerInfo markerInfo = settings.getMarker(Inputs.DOWN_MARKER);
      String sigMsg = get("SELL_PRICE_PLFE", Util.round(nPrice, 2), Util.round(ema, 3));
      // The marker depends on its enabled setting, but ctx.signal below is raised whether or not a
      // marker is drawn.
      if (markerInfo.isEnabled()) {
        Marker marker = new Marker(coord, Enums.Position.TOP, markerInfo, sigMsg);
        addFigure(marker);
      }
      ctx.signal(index, Signals.SELL, sigMsg, nPrice);
    }

    if (buy) {
      sellThreshold = Double.NEGATIVE_INFINITY;
      buyThreshold = ema;
      Coordinate coord = new Coordinate(series.getStartTime(index), ema);
      MarkerInfo markerInfo = settings.getMarker(Inputs.UP_MARKER);
      String sigMsg = get("BUY_PRICE_PLFE", Util.round(nPrice, 2), Util.round(ema, 3));
      if (markerInfo.isEnabled()) {
        Marker marker = new Marker(coord, Enums.Position.BOTTOM, markerInfo, sigMsg);
        addFigure(marker);
      }
      ctx.signal(index, Signals.BUY, sigMsg, nPrice);
    }

    // Marked complete on every bar that passes the period guard, including bars with no signal.
    series.setComplete(index);
  }

  /**
   * Key under which the smoothed value is stored per bar and exported, plotted and ranged.
   */
  enum Values { EMA }
  /**
   * Setting keys shared by initialize, where they are declared, and calculate, where they are read
   * back.
   */
  static interface Inputs {
    static final String INPUT = "input", PERIOD = "period";
    static final String LINE = "line", IND = "ind";
    static final String UP_MARKER = "upMarker", DOWN_MARKER = "downMarker";
    static final String TOP_GUIDE = "topGuide";
    static final String MIDDLE_GUIDE = "middleGuide";
    static final String BOTTOM_GUIDE = "bottomGuide";
    static final String TOP_FILL = "topFill";
    static final String BOTTOM_FILL = "bottomFill";
  }
  /**
   * Boolean series keys, also used as the signal ids passed to ctx.signal.
   */
  enum Signals { SELL, BUY }
}
