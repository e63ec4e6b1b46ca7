/*
 * Computes the Klinger volume oscillator. Each bar gets a signed volume force built from its
 * volume, its range and a running cumulative range. The fast average of that force minus the slow
 * one gives KO, and a moving average of KO gives the signal line KOS. Crossings of KO and KOS
 * raise buy and sell flags, markers and context signals. initialize declares settings and series,
 * onLoad sets the minimum bar count, and calculate runs per index, reading the CM and TREND it
 * stored on the previous bar.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
        id="ID_KLINGER_VOLUME",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_KLINGER_VOLUME_OSCILLATOR",
        label="LBL_KLVO",
        desc="DESC_KLINGER",
        menu="MENU_VOLUME_BASED",
        helpLink="http://www.trading-platform.example/studies/klinger_volume_oscillator.htm",
        requiresVolume=true,
        signals=true,
        overlay=false,
        studyOverlay=true)
public class KlingerVolume extends Study {
  /**
   * VF, CM and TREND are working series: CM and TREND carry the cumulative range and direction
   * from bar to bar, and VF feeds the averages; only KO and KOS are exported.
   */
  enum Values { KO, KOS, VF, CM, TREND }
  public enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 34, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 55, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 13, 1, 999, 1));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    var path = new PathDescriptor("line", get("LBL_KLVO"), defaults.getLineColor(), 1f, null,  true, false, true);
    grp.addRow(path);
    path = new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1f, null,  true, false, true);
    grp.addRow(path);
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    IndicatorDescriptor desc = new IndicatorDescriptor("ind", get("LBL_KLVO"), defaults.getLineColor(), null, false, true, true);
    grp.addRow(desc);
    desc = new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true);
    grp.addRow(desc);
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    GuideDescriptor guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -9999.1, 9999.1, 0.1, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc2 = new RuntimeDescriptor();
    desc2.setLabelSettings("period", "period2", "period3", "method");
    desc2.exportValue(new ValueDescriptor(Values.KO, get("KO"), "period", "period2", "method"));
    desc2.exportValue(new ValueDescriptor(Values.KOS, get("KOS"), "period3", "method"));
    desc2.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc2.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc2.declareSignal(Signals.SELL, get("SELL"));
    desc2.declareSignal(Signals.BUY, get("BUY"));
    desc2.declarePath(Values.KO, "line");
    desc2.declarePath(Values.KOS, "line2");
    desc2.declareIndicator(Values.KO, "ind");
    desc2.declareIndicator(Values.KOS, "ind2");
    desc2.setRangeKeys(Values.KO, Values.KOS);
    setRuntimeDescriptor(desc2);
  }

  @Override
  public void onLoad(Defaults defaults) {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    // With the defaults 34, 55 and 13 this asks for 55 + 13 + 1 = 69 bars.
    int req = Math.max(period, period2)+period3+1;
    setMinBars(req);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    // Index 0 has no previous bar to compare against, so no CM, TREND or VF is stored there.
    if (index <= 0) return;
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    var ma = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    var series = ctx.getDataSeries();
    double high = series.getHigh(index);
    double low = series.getLow(index);
    double close = series.getClose(index);
    double volume = series.getVolume(index);
    double pHigh = series.getHigh(index-1);
    double pLow = series.getLow(index-1);
    double pClose = series.getClose(index-1);
    var pCM = series.getDouble(index-1, Values.CM, 0d);
    var trend = series.getInt(index-1, Values.TREND);
    var pRange = pHigh-pLow;
    var range = high-low;
    // Direction is +1 when high+low+close is above the previous bar's sum and -1 otherwise, so an
    // unchanged sum counts as down.
    var dm = (high + low + close > pHigh + pLow + pClose)? 1 : -1;
    // cumulative measurement continues while the trend direction is unchanged
    double cm;
    // For example, after a direction change with range 2 and previous range 3, cm restarts at 5;
    // if the next bar keeps the direction with range 1, cm grows to 6.
    if (dm == trend) {
      cm = pCM + range;
    } else {
      cm = range + pRange;
    }
    series.setDouble(index, Values.CM, cm);
    series.setInt(index, Values.TREND, dm);
    // Range 2 with cm 5 gives |2*(0.4-1)| = 1.2, and volume 1000 with direction +1 then gives VF =
    // 1000 * 1.2 * 1 * 100 = 120000; a zero cm uses -2 instead of dividing, which flips the sign
    // of VF.
    double x = (cm == 0)? -2 : Math.abs(2D*((range/cm)-1D));
    series.setDouble(index, Values.VF, volume*x*dm*100);

    // KO starts at twice the longer period plus one, e.g. index 111 for periods 34 and 55; a null
    // average from either side leaves KO unset for this bar.
    if (index < (Math.max(period, period2) << 1)+1) return;
    var fast = series.ma(ma, index, period, Values.VF);
    if (fast == null) return;
    var slow = series.ma(ma, index, period2, Values.VF);
    if (slow == null) return;
    var ko = fast-slow;
    series.setDouble(index, Values.KO, ko);

    // KOS waits a further period3 bars of KO, e.g. index 124 with the defaults.
    if (index < (Math.max(period, period2) << 1)+period3+1) return;
    Double ma2 = series.ma(ma, index, period3, Values.KO);
    if (ma2 == null) return;
    series.setDouble(index, Values.KOS, ma2);

    // The inherited crossing checks compare KO with KOS at this index; crossing below becomes a
    // sell and crossing above a buy.
    boolean crossedAbove = crossedAbove(series, index, Values.KO, Values.KOS);
    boolean crossedBelow = crossedBelow(series, index, Values.KO, Values.KOS);

    // Both flags are written on every bar that reaches here, so a bar calculated again gets false
    // where a crossing no longer holds.
    series.setBoolean(index, Signals.SELL, crossedBelow);
    series.setBoolean(index, Signals.BUY, crossedAbove);

    // The marker is drawn only when enabled, but the context signal is sent either way, priced at
    // the bar's high for sells and its low for buys.
    if (crossedBelow) {
      var c = new Coordinate(series.getStartTime(index), ko);
      var info = getSettings().getMarker("downMarker");
      var msg = get("SELL_KLINGER_VOLUME_HIGH_KO", Util.round(high, 2), Util.round(ko, 3));
      if (info.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, info, msg));
      ctx.signal(index, Signals.SELL, msg, high);
    }

    if (crossedAbove) {
      var c = new Coordinate(series.getStartTime(index), ko);
      var info = getSettings().getMarker("upMarker");
      var msg = get("BUY_KLINGER_VOLUME_LOW_KO", Util.round(low, 2), Util.round(ko, 3));
      if (info.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, info, msg));
      ctx.signal(index, Signals.BUY, msg, low);
    }
    // Bars that returned early during warm-up are not marked complete.
    series.setComplete(index);
  }
}
