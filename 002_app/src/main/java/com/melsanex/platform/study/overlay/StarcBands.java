/*
 * Computes, for each bar, a moving average with an ATR-scaled band around it and a pair of
 * Bollinger Bands from the same input, stores all five lines in the data series, and raises
 * alternating sell and buy signals. initialize declares the settings, exported values, paths and
 * indicators, and onLoad derives the minimum bar count from the three periods. precalculate resets
 * the signal flags before a full pass, then calculate runs bar by bar. The buy and sell permission
 * flags carry over between calls, and a snapshot taken at flagIndex lets a bar that is calculated
 * twice start again from the flags it first saw.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

/** Starc Bands study
 *
 *  Draws an ATR band around a moving average together with Bollinger Bands.
 *  A sell signal is raised when the moving average is falling and the high is above
 *  both upper bands; a buy signal when the moving average is rising and the low is
 *  below both lower bands. Buy and sell signals alternate.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_STARC_BANDS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_STARC_BANDS",
  menu="MENU_BANDS",
  desc="DESC_STARC",
  label="LBL_STARC",
  helpLink="http://help.example/studies/starc_bands.htm",
  overlay=true, studyOverlay=true,
  signals=true)
public class StarcBands extends Study
{
  /**
   * Each signal clears its own flag and sets the opposite one, so after a sell only a buy can fire
   * next, and the reverse; both start true so the first signal may be of either kind.
   */
  private boolean buyAllowed = true, sellAllowed = true;
  // Flags as they stood before the bar at flagIndex was evaluated.
  private int flagIndex = -1;
  /**
   * Snapshot of buyAllowed and sellAllowed, restored when calculate is called again with the same
   * index.
   */
  private boolean buyAllowedBefore = true, sellAllowedBefore = true;

  // Values
  public enum Values { ST_TOP, MA, ST_BOTT, BB_TOP, BB_BOTT };

  // Signals
  public enum Signals { SELL, BUY };

  /**
   * The setting keys given here ("period", "atrMult", "upMarker" and so on) are the names onLoad
   * and calculate read back through getSettings, so a key changed here must be changed there too.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), MAMethod.SMA));
    grp.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 6, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("STARC_PERIOD"), 15, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("BB_PERIOD"), 6, 1, 999, 1));
    grp.addRow(new DoubleDescriptor("atrMult", get("ATR_MULTIPLER"), 2, .1, 999, .1));
    grp.addRow(new DoubleDescriptor("bbMult", get("BB_MULTIPLER"), 2, .1, 999, .1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("STARC_TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("MA"), defaults.getBlue(), 1.0f, new float[] {3,3}, true, true, true));
    grp.addRow(new PathDescriptor("line3", get("STARC_BOTT"), defaults.getGreen(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line4", get("BB_TOP"), defaults.getLineColor(), 1.0f, new float[]{5,5}, true, true, true));
    grp.addRow(new PathDescriptor("Path5", get("BB_BOTT"), defaults.getLineColor(), 1.0f, new float[]{5,5}, true, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("STARC_TOP"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("Ind3", get("STARC_BOTT"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("Ind4", get("BB_TOP"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("Ind5", get("BB_BOTT"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "method", "period", "period2", "period3", "atrMult", "bbMult");
    // Each exported value lists the settings it depends on; the Bollinger values name only input,
    // period3 and bbMult because the MA method does not enter their calculation.
    desc.exportValue(new ValueDescriptor(Values.ST_TOP, get("STARC_TOP"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "input", "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.ST_BOTT, get("STARC_BOTT"), "input", "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.BB_TOP, get("BB_TOP"), "input", "period3", "bbMult"));
    desc.exportValue(new ValueDescriptor(Values.BB_BOTT, get("BB_BOTT"), "input", "period3", "bbMult"));

    // The signals are exported as boolean values as well as declared as signals; calculate writes
    // both booleans on every bar it fully computes.
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.ST_TOP, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declarePath(Values.ST_BOTT, "line3");
    desc.declarePath(Values.BB_TOP, "line4");
    desc.declarePath(Values.BB_BOTT, "Path5");

    desc.declareIndicator(Values.ST_TOP, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.declareIndicator(Values.ST_BOTT, "Ind3");

    // Only the four band values set the range; the MA always lies between the ATR bands because
    // ATR and atrMult are both non-negative.
    desc.setRangeKeys(Values.ST_TOP, Values.ST_BOTT, Values.BB_TOP, Values.BB_BOTT);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    var period = settings.getInteger("period");
    var period2 = settings.getInteger("period2");
    var period3 = settings.getInteger("period3");
    // The largest period plus one matches the three guards in calculate; with the defaults 6, 15
    // and 6 this gives 16 bars.
    setMinBars(Math.max(Math.max(period, period2), period3)+ 1);
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    super.precalculate(ctx);
    // A full recalculation starts the flags afresh, so the first signal is not suppressed by the
    // previous run.
    buyAllowed = sellAllowed = true;
    // With flagIndex at -1, the first bar of the new pass always takes a fresh snapshot instead of
    // restoring stale flags.
    flagIndex = -1;
  }

  @Override
  public void calculate(int index, DataContext ctx)
  {
    var settings = getSettings();
    var period = settings.getInteger("period");
    // Together the three guards skip every index below the largest period plus one, so with the
    // defaults the first bar computed is 16; this also guarantees index - 1 exists for the
    // previous MA lookup.
    if (index < period + 1) return;

    var period2 = settings.getInteger("period2");
    if (index < period2 + 1) return;

    var period3 = settings.getInteger("period3");
    if (index < period3 + 1) return;

    var method = settings.getMAMethod("method");
    var atrMult = settings.getDouble("atrMult");
    var bbMult = settings.getDouble("bbMult");
    var input = settings.getInput("input");

    var series = ctx.getDataSeries();

    Double ma = series.ma(method, index, period, input);
    // On a null average the bar gets no values, no signals and is not marked complete.
    if (ma == null) return;

    double atr = series.atr(index, period2);
    // Example: ma 100, atr 1.5 and atrMult 2 give diff 3, an upper band of 103 and a lower band of
    // 97.
    double diff = atr * atrMult;
    double upper = ma + diff;
    double lower = ma - diff;
    series.setDouble(index, Values.MA, ma);
    series.setDouble(index, Values.ST_TOP, upper);
    series.setDouble(index, Values.ST_BOTT, lower);

    // vals[0] is the upper and vals[1] the lower Bollinger band, both using bbMult as the
    // deviation multiplier.
    double[] vals = IndicatorMath.bollingerBands(series, index, period3, bbMult, bbMult, input);
    series.setDouble(index, Values.BB_TOP, vals[0]);
    series.setDouble(index, Values.BB_BOTT, vals[1]);

    // val is the bar's low and val2 its high; they are tested against the lower and upper bands
    // respectively.
    double val = series.getLow(index);
    double val2 = series.getHigh(index);

    // A bar calculated again (the forming bar) starts from the flags it first saw.
    if (index != flagIndex)
    {
      // First visit to this bar: record the flags as they stood before any signal on it.
      flagIndex = index;
      buyAllowedBefore = buyAllowed;
      sellAllowedBefore = sellAllowed;
    }
    else
    {
      // Restoring undoes flag changes made by an earlier pass over this bar, so a signal found
      // then neither blocks itself now nor leaves the opposite flag set.
      buyAllowed = buyAllowedBefore;
      sellAllowed = sellAllowedBefore;
    }

    // A missing previous MA reads as 0.0; for a positive MA that makes the falling test false and
    // the rising test true.
    double previousMA = series.getDouble(index - 1, Values.MA, 0.0);
    // Example: previous MA 101, MA 100, Bollinger top 102.5, ATR top 103 and a high of 103.4 give
    // a sell if selling is allowed. The two signals need opposite MA directions, so both can never
    // be true on one bar.
    boolean shortSignal = previousMA > ma && val2 > vals[0] && val2 > upper && sellAllowed;
    boolean buySignal = previousMA < ma && val < vals[1] && val < lower && buyAllowed;

    // Both booleans are written each time, so a recalculated bar overwrites a signal set on an
    // earlier pass.
    series.setBoolean(index, Signals.SELL, shortSignal);
    series.setBoolean(index, Signals.BUY, buySignal);

    if (shortSignal)
    {
      // Swapping the flags blocks a second sell until a buy has occurred.
      sellAllowed = false;
      buyAllowed = true;
      Coordinate coord = new Coordinate(series.getStartTime(index), val2);
      MarkerInfo marker = settings.getMarker("downMarker");
      // The message rounds the high to 2 decimals and the band to 3.
      String msg = get("SELL_LOW_STARC_UPPER_BAND", Util.round(val2, 2), Util.round(upper, 3));
      // The marker is drawn only when enabled, but the signal below is raised either way.
      if (marker.isEnabled()) addFigure(new Marker(coord, Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, val2);
    }
    if (buySignal)
    {
      buyAllowed = false;
      sellAllowed = true;
      Coordinate coord = new Coordinate(series.getStartTime(index), val);
      MarkerInfo marker = settings.getMarker("upMarker");
      String msg = get("BUY_HIGH_STARC_LOWER_BAND", Util.round(val, 2), Util.round(lower, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, val);
    }
    // Reached only after values and signals are written; the early returns above leave the bar
    // incomplete.
    series.setComplete(index);
  }
}
