/*
 * Computes a bounded volume rate of change for each bar, colors its bars and raises signals when
 * the value changes sign. initialize builds the settings tabs and the runtime descriptor that the
 * other methods read back by key: "input", "period", colors, "middleGuide", markers and "ind".
 * onLoad then uses the period as the minimum bar count. calculate runs once per bar index. It
 * compares the current volume with the volume period bars back, stores the result under VOL_ROC,
 * colors the bar against the middle guide, and compares it with the previous bar's value to set
 * SELL or BUY, draw a marker and fire the signal.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
  namespace="com.melsanex",
  id="ID_VOL_ROC",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_VOLUME_RATE_OF_CHANGE",
  label="LBL_VOL_ROC",
  desc="DESC_VOL_ROC",
  helpLink="http://docs.example/studies/volume_rate_of_change.htm",
  requiresVolume = true,
  signals=true,
  overlay=false,
  studyOverlay=true)
public class VolumeRateOfChange extends Study
{
  enum Values { VOL_ROC }
  enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var sem = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(sem);
    setSettingsDescriptor(sd);

    var inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The period must be from 1 to 999 with a step of 1, so calculate never looks back zero bars.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    sem.addGroup(inputs);

    var colors = new SettingGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    sem.addGroup(colors);

    sem = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(sem);
    var guides = new SettingGroup(get("GUIDE"));
    // The guide defaults to 0.0. calculate uses it only as the bar-color threshold, while the
    // signals always test against zero, so moving the guide changes colors but not signals.
    var guide1 = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -9999.1, 9999.1, 0.1, true);
    guide1.setDash(new float[] {3f,3f});
    guides.addRow(guide1);
    sem.addGroup(guides);

    var markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    sem.addGroup(markers);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.VOL_ROC, get("LBL_VOL_ROC"), "input", "period"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareBars(Values.VOL_ROC);
    desc.declareIndicator(Values.VOL_ROC, "ind");
    desc.setRangeKeys(Values.VOL_ROC);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // Bars before the period have no volume to compare against, so they are not counted as enough
    // data.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger("period");
    // The early return keeps index-period at zero or above. These bars get no value, color or
    // completion mark.
    if (index < period) return;

    // Calculate Rate of Change
    var series = ctx.getDataSeries();
    // The chosen input price is not part of the formula. It only appears in the signal labels and
    // the signal value.
    var input = series.getDouble(index, getSettings().getInput("input", Enums.BarInput.CLOSE), 0.0);
    var v0 = series.getVolume(index);
    var v1 = series.getVolume(index-period);
    var vroc = 0D;
    // If either volume is zero, the result stays 0, which avoids dividing by zero when both are
    // zero.
    if (v1 != 0 && v0 != 0) {
      var d1 = v0 - v1;
      var d2 = v0+v1;
      // Multiplying by 100D first makes the division floating point. For positive volumes the
      // result lies strictly between -100 and 100. For example, v0=1500 and v1=500 give
      // 1000/2000*100 = 50.
      vroc = 100D * d1 / d2;
    }
    series.setDouble(index, Values.VOL_ROC, vroc);

    // Set the bar colors based on the value
    GuideInfo guideInfo = getSettings().getGuide("middleGuide");
    double middle = guideInfo.getValue();
    var ucolor = getSettings().getColor("upColor");
    var dcolor = getSettings().getColor("downColor");
    // A value exactly equal to the guide takes the down color.
    if (vroc > middle) series.setBarColor(index, Values.VOL_ROC, ucolor);
    else series.setBarColor(index, Values.VOL_ROC, dcolor);

    // Look for signals
    double pvroc = series.getDouble(index-1, Values.VOL_ROC, 0.0);
    // Both tests are strict, so a bar at exactly zero on either side does not start or complete a
    // crossing. SELL marks a move from negative to positive, and BUY marks the reverse.
    boolean sell = vroc > 0 && pvroc < 0;
    boolean buy = vroc < 0 && pvroc > 0;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    // Take action - Draw Markers and fire alerts
    if (sell) {
      // The marker is anchored at the bar's start time and at the indicator value, not at the
      // price.
      var c = new Coordinate(series.getStartTime(index), vroc);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      var label = get("SELL_CLOSE_VOL_ROC", Util.round(input,2), Util.round(vroc, 3));
      // A disabled marker only skips the drawing. The signal below still fires.
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, label));
      ctx.signal(index, Signals.SELL, label, input);
    }
    if (buy) {
      var c = new Coordinate(series.getStartTime(index), vroc);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      var label = get("BUY_CLOSE_VOL_ROC", Util.round(input,2), Util.round(vroc, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, label));
      ctx.signal(index, Signals.BUY, label, input);
    }

    // The bar is marked complete only after its value, color and signal flags have all been
    // written.
    series.setComplete(index);
  }
}
