/*
 * Finds fractals with a delay: each call on a closed bar tests the bar that lies strength bars
 * back against the strength bars before and after it. A found fractal is stored at that earlier
 * bar and marked on the chart with the marker settings. The current bar is then marked complete
 * whether or not a fractal was found.
 */
package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Bill Williams' Fractals: a bar whose high is above the highs of the strength bars on each side is an
 * up fractal, marked above it; a bar whose low is below theirs, a down fractal, marked below. A fractal
 * is known only strength bars later.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="FRACTAL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FRACTAL",
    label="LBL_FRACTAL",
    desc="DESC_FRACTAL",
    menu="MENU_BILL_WILLIAMS",
    overlay=true,
    studyOverlay=true)
public class WilliamsStudy extends Study
{
  public enum Values { UP, DOWN }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("strength", get("STRENGTH"), 2, 1, 9999, 1));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_FRACTAL"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, false));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_FRACTAL"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, false));

    var desc = createRD();
    desc.setLabelSettings("strength");
    desc.exportValue(new ValueDescriptor(Values.UP, get("UP_FRACTAL"), "strength"));
    desc.exportValue(new ValueDescriptor(Values.DOWN, get("DOWN_FRACTAL"), "strength"));
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The default strength of 2 asks for 2 * 2 + 1 = 5 bars, the size of one test window.
    setMinBars(getSettings().getInteger("strength", 2) * 2 + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // bar is the candidate, n bars behind index, so the n bars on its right side are already
    // known.
    int n = getSettings().getInteger("strength", 2), bar = index - n;
    // Skips until the candidate has n bars to its left, and skips a bar still forming, so fractals
    // are found only from closed bars. For example, with n = 2 the first test runs at index 4 on
    // bar 2 and compares bars 0, 1, 3 and 4.
    if (bar < n || !ctx.getDataSeries().isBarComplete(index)) return;
    DataSeries series = ctx.getDataSeries();
    boolean up = true, down = true;
    for (int i = bar - n; i <= bar + n; i++)
    {
      if (i == bar) continue;
      // Ties disqualify: a neighbour with an equal high or low means no fractal on that side. One
      // bar can be both an up and a down fractal.
      if (series.getHigh(i) >= series.getHigh(bar)) up = false;
      if (series.getLow(i) <= series.getLow(bar)) down = false;
    }
    if (up)
    {
      series.setDouble(bar, Values.UP, (double)series.getHigh(bar));
      // Anchored at the candidate bar's start time and its high.
      addFigure(new Marker(new Coordinate(series.getStartTime(bar), series.getHigh(bar)), Enums.Position.TOP, getSettings().getMarker("upMarker")));
    }
    if (down)
    {
      series.setDouble(bar, Values.DOWN, (double)series.getLow(bar));
      addFigure(new Marker(new Coordinate(series.getStartTime(bar), series.getLow(bar)), Enums.Position.BOTTOM, getSettings().getMarker("downMarker")));
    }
    series.setComplete(index);
  }
}
