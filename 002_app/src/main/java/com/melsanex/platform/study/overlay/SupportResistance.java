/*
 * Draws horizontal support and resistance lines from the series' swing points. initialize declares
 * the strength, count and showBroken inputs and two paths: "line" for swing highs and "line2" for
 * swing lows. calculateValues asks the series for swing points at the chosen strength and walks
 * them from the latest back. For each swing it finds the first later bar that trades beyond the
 * swing value, and builds a line up to that bar. Only after the loop does it replace every figure
 * with the new list.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SwingPoint;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Support and resistance lines at the swing points: a swing high (a high with strength lower highs
 * on each side) gives a resistance line, a swing low a support line. A line runs from its swing to
 * the first bar that trades through it, or to the last bar while it holds.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SUPPORT_RESISTANCE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SUPPORT_RESISTANCE",
    label="LBL_SUPPORT_RESISTANCE",
    desc="DESC_SUPPORT_RESISTANCE",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=false)
public class SupportResistance extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // calculateValues reads "strength" and "count" back with these same defaults, 5 and 10, so a
    // default changed here should be changed there too.
    inputs.addRow(new IntegerDescriptor("strength", get("STRENGTH"), 5, 1, 99, 1), new IntegerDescriptor("count", get("MAX_LINES"), 10, 1, 999, 1));
    inputs.addRow(new BooleanDescriptor("showBroken", get("SHOW_BROKEN"), false));
    var paths = tab.addGroup(get("PATHS"));
    // The keys "line" and "line2" are picked by sp.isTop() in calculateValues, so a swing high
    // draws in the red path and a swing low in the green one.
    paths.addRow(new PathDescriptor("line", get("RESISTANCE"), defaults.getRed(), 1.0f, null, true, false, false));
    paths.addRow(new PathDescriptor("line2", get("SUPPORT"), defaults.getGreen(), 1.0f, null, true, false, false));
    createRD().setLabelSettings("strength");
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // With no data the method returns before clearFigures, so the figures from the last run stay
    // on the chart.
    if (series == null || series.size() == 0) return;
    List swings = series.calcSwingPoints(getSettings().getInteger("strength", 5));
    boolean showBroken = getSettings().getBoolean("showBroken", false);
    int count = getSettings().getInteger("count", 10), last = series.size() - 1;
    List<Line> lines = new ArrayList<>();
    // The latest swings first, up to count lines.
    for (int s = swings.size() - 1; s >= 0 && lines.size() < count; s--)
    {
      SwingPoint sp = (SwingPoint)swings.get(s);
      // The scan starts one bar after the swing, so the swing bar's own high or low can never
      // break its line.
      int from = series.findIndex(sp.getTime()), to = last;
      for (int i = from + 1; i <= last; i++)
      {
        // The test is strict, so a bar that only touches the level does not break it. Example:
        // resistance at 105 with later highs 104, 105 and 106 at bars 10, 11 and 12 gives to = 12.
        if (sp.isTop() ? series.getHigh(i) > sp.getValue() : series.getLow(i) < sp.getValue()) { to = i; break; }
      }
      // to equals last both when the last bar broke the level and when nothing did, so the last
      // bar is tested again to tell the two cases apart.
      boolean broken = to < last || (sp.isTop() ? series.getHigh(last) > sp.getValue() : series.getLow(last) < sp.getValue());
      PathInfo path = getSettings().getPath(sp.isTop() ? "line" : "line2");
      // Skipped swings add nothing to lines, so they don't use up count, and older swings can
      // still fill the list up to count.
      if ((broken && !showBroken) || path == null || !path.isEnabled()) continue;
      // The end is the end time of bar to: the breaking bar for a broken line, otherwise the last
      // bar.
      lines.add(new Line(new Coordinate(sp.getTime(), sp.getValue()), new Coordinate(series.getEndTime(to), sp.getValue()), path));
    }
    clearFigures();
    for (Line line : lines) addFigure(line);
  }
}
