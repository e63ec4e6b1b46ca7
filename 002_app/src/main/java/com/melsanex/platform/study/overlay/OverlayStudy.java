package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The Zig Zag overlay: lines joining the swing highs and lows that are separated by a move of at
 * least the reversal percent. The last line runs to the extreme of the move in progress, which can
 * still change.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ZIG_ZAG",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ZIG_ZAG",
    label="LBL_ZIG_ZAG",
    desc="DESC_ZIG_ZAG",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=false)
public class OverlayStudy extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new DoubleDescriptor("reversal", get("REVERSAL_PERCENT"), 5, 0.01, 100, 0.01));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_ZIG_ZAG"), defaults.getBlue(), 1.5f, null, true, false, false));
    createRD().setLabelSettings("reversal");
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series == null || series.size() < 2) return;
    PathInfo path = getSettings().getPath("line");
    double pct = getSettings().getDouble("reversal", 5) / 100;
    List<Line> lines = new ArrayList<>();
    // The first leg goes the way the second bar breaks out of the first.
    boolean up = series.getHigh(1) >= series.getHigh(0);
    int pivot = 0, extreme = 0;
    for (int i = 1; i < series.size(); i++)
    {
      if (up ? series.getHigh(i) >= series.getHigh(extreme) : series.getLow(i) <= series.getLow(extreme)) { extreme = i; continue; }
      boolean reversed = up ? series.getLow(i) <= series.getHigh(extreme) * (1 - pct) : series.getHigh(i) >= series.getLow(extreme) * (1 + pct);
      if (!reversed) continue;
      lines.add(leg(series, pivot, !up, extreme, up, path));
      pivot = extreme;
      extreme = i;
      up = !up;
    }
    lines.add(leg(series, pivot, !up, extreme, up, path));
    clearFigures();
    for (Line line : lines) addFigure(line);
  }

  /** A line from the high (or low) of bar a to the high (or low) of bar b. */
  private static Line leg(DataSeries series, int a, boolean aHigh, int b, boolean bHigh, PathInfo path)
  {
    return new Line(new Coordinate(series.getStartTime(a), aHigh ? series.getHigh(a) : series.getLow(a)), new Coordinate(series.getStartTime(b), bHigh ? series.getHigh(b) : series.getLow(b)), path);
  }
}
