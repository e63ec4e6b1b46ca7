/*
 * Computes the directional indicators through the inherited calcDI, then turns +DI/-DI crossings
 * into buy and sell values, chart markers and platform signals. initialize declares the settings,
 * paths and exported values, and calculate runs per bar and stores its results in the bar's data
 * series. Two hooks let subclasses change the behaviour: labelSettings picks the settings shown in
 * the label, and isTrending filters crossings by ADX. WilderStudy overrides isTrending to demand a
 * trend level.
 */
package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Wilder's Directional Movement Index: the +DI and -DI lines (see ADX), with ADX beside them. A
 * buy is signalled when +DI crosses above -DI, a sell when it crosses below.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="DMI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DMI",
    label="LBL_DMI",
    desc="DESC_DMI",
    menu="MENU_WELLES_WILDER",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class DMI extends ADX
{
  /**
   * Keys for the boolean values stored per bar and for the declared signals; the same constants go
   * to ctx.signal and are compared in WilderStrategy.onSignal.
   */
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    addInputs(tab.addGroup(get("INPUTS")));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("PDI"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("NDI"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("LBL_ADX"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("PDI"), defaults.getGreen(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("NDI"), defaults.getRed(), null, false, true, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    // The result descriptor links series keys to the paths and indicators declared above by their
    // string keys, so "line", "line2", "line3", "ind" and "ind2" must match those descriptor keys.
    var desc = createRD();
    desc.setLabelSettings(labelSettings());
    exportDI(desc);
    desc.exportValue(new ValueDescriptor(Values.ADX, get("LBL_ADX"), "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.PDI, "line");
    desc.declarePath(Values.NDI, "line2");
    desc.declarePath(Values.ADX, "line3");
    desc.declareIndicator(Values.PDI, "ind");
    desc.declareIndicator(Values.NDI, "ind2");
    // All three lines share one vertical range.
    desc.setRangeKeys(Values.PDI, Values.NDI, Values.ADX);
    desc.setMaxBottomValue(0);
  }

  /**
   * Settings named in the study label; WilderStudy adds trendLevel to this list.
   */
  protected String[] labelSettings() { return new String[] {"period"}; }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // calcDI fills the DI values for this bar and returns ADX, which can be null while the DI
    // values already exist, so adx is checked separately below.
    Double adx = calcDI(series, index);
    // Without +DI there is nothing to compare, so the bar gets no signal values at all.
    if (series.getDouble(index, Values.PDI) == null) return;
    // Both flags pass through isTrending, which here always returns true, so every crossing is
    // signalled; in WilderStudy a crossing with ADX at 20 and trendLevel 25 is dropped.
    boolean buy = crossedAbove(series, index, Values.PDI, Values.NDI) && isTrending(adx);
    boolean sell = crossedBelow(series, index, Values.PDI, Values.NDI) && isTrending(adx);
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getClose(index);
    // Markers sit at the bar's +DI value, while the message and the signal price use the close,
    // rounded to four places for the text.
    if (buy) signal(ctx, index, Signals.BUY, "upMarker", Enums.Position.BOTTOM, series.getDouble(index, Values.PDI), get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, "downMarker", Enums.Position.TOP, series.getDouble(index, Values.PDI), get("SELL_PRICE", Util.round(price, 4)), price);
    // The bar is marked complete only once ADX exists, so bars in the ADX warm-up stay incomplete
    // even though their DI values are set.
    if (adx != null) series.setComplete(index);
  }

  /** Whether a crossing counts; every crossing counts here. */
  protected boolean isTrending(Double adx) { return true; }

  /**
   * Draws the marker only when its setting exists and is enabled, but raises the platform signal
   * in every case, so disabling a marker does not mute alerts or strategy entries.
   */
  private void signal(DataContext ctx, int index, Signals signal, String markerKey, Enums.Position pos, double y, String msg, double price)
  {
    MarkerInfo marker = getSettings().getMarker(markerKey);
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), pos, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
