/*
 * Places the current close within a band built from the last period highs and lows, each shifted
 * along a regression slope, as a percentage (PBO). It smooths PBO with a moving average of the
 * chosen method into a signal line (SIG) and raises BUY and SELL when the two cross. initialize
 * defines the settings, markers, paths and exported values. onLoad sets the minimum bars to period
 * plus signal period. calculate works per bar in stages: PBO from bar period onward, then SIG and
 * the cross flags once index reaches period+period2, then markers and signals on a cross.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
  id="ID_PBO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_PROJECTION_OSCILLATOR",
  label="LBL_PBO",
  desc="DESC_PBO",
  helpLink="http://www.charthelp.example/studies/projection_oscillator.htm",
  signals=true, overlay=false, studyOverlay=true)
public class ProjectionOscillator extends Study
{
  /**
   * Setting keys shared by initialize, onLoad and calculate; note that SIGNAL_PERIOD is stored
   * under the key period2, and the marker keys are what calculate uses to fetch marker settings.
   */
  final static String PERIOD="period", SIGNAL_PERIOD="period2", METHOD="method", LINE="line", LINE2="line2", UPPER_MARKER="upMarker", LOWER_MARKER="downMarker";

  /**
   * Both signal keys are exported as BOOLEAN values and also declared as signals, so each can be
   * read per bar and raised through the data context.
   */
  public enum Signals { BUY, SELL }
  public enum Values { PBO, SIG }

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd=new SettingsDescriptor();
    SettingTab tab=new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs=new SettingGroup(get("INPUTS"));
    // EMA is the default here and is also the fallback calculate passes when it reads METHOD.
    inputs.addRow(new MAMethodDescriptor(METHOD, get("METHOD"), MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor(PERIOD, get("PBO_PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(SIGNAL_PERIOD, get("SIGNAL_PERIOD"), 3, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup lines=new SettingGroup(get("PATHS"));
    lines.addRow(new PathDescriptor(LINE, get("LBL_PBO"), defaults.getLineColor(), 1.0f, null, true, true, true));
    lines.addRow(new PathDescriptor(LINE2, get("SIGNAL"), defaults.getRed(), 1.0f, null, true, true, true));
    tab.addGroup(lines);

    SettingGroup inds=new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("LBL_PBO"), null, null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);

    tab=new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup markers=new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor(UPPER_MARKER, get("UP_MARKER"),
        MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(LOWER_MARKER, get("DOWN_MARKER"),
        MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);

    SettingGroup g2=new SettingGroup(get("GUIDE"));
    // The middle guide defaults to 50, the midpoint of the PBO scale; its range also allows negative levels.
    GuideDescriptor gd=new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, -999.01, 999.01, .01, true);
    gd.setDash(new float[] {3f, 3f});
    g2.addRow(gd);
    tab.addGroup(g2);

    SettingGroup sg=new SettingGroup(get("SHADING"));
    sg.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", LINE, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    sg.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", LINE, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(sg);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(METHOD, PERIOD, SIGNAL_PERIOD);
    // PBO and SIG are each labelled with the method plus their own period; only PBO is named as a
    // range key.
    desc.exportValue(new ValueDescriptor(Values.PBO, get("PL"), METHOD, PERIOD));
    desc.exportValue(new ValueDescriptor(Values.SIG, get("PU"), METHOD, SIGNAL_PERIOD));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.PBO, LINE);
    desc.declarePath(Values.SIG, LINE2);
    desc.declareIndicator(Values.PBO, "ind");
    desc.declareIndicator(Values.SIG, "ind2");
    desc.setRangeKeys(Values.PBO);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period=getSettings().getInteger(PERIOD);
    int period2=getSettings().getInteger(SIGNAL_PERIOD);
    // Summing the two periods matches calculate, where SIG is first written at index
    // period+period2.
    setMinBars(period+period2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period=getSettings().getInteger(PERIOD);
    if (index < period) return;
    int period2=getSettings().getInteger(SIGNAL_PERIOD);

    MAMethod method=getSettings().getMAMethod(METHOD, MAMethod.EMA);

    DataSeries series=ctx.getDataSeries();
    double highest=0, lowest=Double.MAX_VALUE;
    int offset=0;

    // Element 1 of each regression over the same period bars ending at index is used as the
    // per-bar slope for highs and lows.
    double[] highForecast=IndicatorMath.linearRegressionForecast(series, index, period, BarInput.HIGH, 0);
    double highSlope=highForecast[1];
    double[] lowForecast=IndicatorMath.linearRegressionForecast(series, index, period, BarInput.LOW, 0);
    double lowSlope=lowForecast[1];

    // offset runs 0 at the oldest bar to period-1 at index, so the current bar's high and low are
    // shifted the most and the oldest not at all.
    for(int i=index-period+1; i <= index; i++) {
      double high=series.getDouble(i, BarInput.HIGH);
      double low=series.getDouble(i, BarInput.LOW);
      high=high+highSlope*offset;
      low=low+lowSlope*offset;
      offset++;

      if (high > highest) highest=high;
      if (low < lowest) lowest=low;
    }
    double close=series.getDouble(index, BarInput.CLOSE);
    // Gives the close's position in the projected range: close 105, lowest 90 and highest 110 give
    // 100*15/20 = 75. Because the range is projected rather than raw, the close can fall outside
    // it, giving values below 0 or above 100.
    double value=100.0*(close-lowest)/(highest-lowest);
    series.setDouble(index, Values.PBO, value);

    // Waiting until period+period2 keeps the moving average inside bars that already hold PBO:
    // with 14 and 3, PBO starts at bar 14 and SIG at bar 17, averaging bars 15 through 17.
    if (index < period+period2) return;

    Double d=series.ma(method, index, period2, Values.PBO);
    series.setDouble(index, Values.SIG, d);

    // Both flags are written on every bar from here on, so bars without a cross store false rather
    // than leaving the value unset.
    boolean down=crossedBelow(series, index, Values.PBO, Values.SIG);
    boolean up=crossedAbove(series, index, Values.PBO, Values.SIG);

    series.setBoolean(index, Signals.SELL, down);
    series.setBoolean(index, Signals.BUY, up);

    // A SELL cross places the lower-marker setting above the PBO value at this bar's start time,
    // but only when that marker is enabled; the signal itself is sent through the context either
    // way, carrying the close as its price.
    if (down) {
      Coordinate coord=new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker=getSettings().getMarker(LOWER_MARKER);
      String msg=get("SELL_PRICE_PBO", Util.round(close, 2), Util.round(value, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, close);
    }

    // The BUY branch mirrors SELL, using the upper marker placed below the value and the buy
    // message.
    if (up) {
      Coordinate coord=new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker=getSettings().getMarker(UPPER_MARKER);
      String msg=get("BUY_PRICE_PBO", Util.round(close, 2), Util.round(value, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, close);
    }

    series.setComplete(index);
  }
}
