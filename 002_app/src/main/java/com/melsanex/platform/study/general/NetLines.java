package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Net change lines: over each of the last days, a line at the previous day's close (no net change)
 * and lines every step percent above and below it, so the day's net change can be read off the
 * price plot.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="NET_LINES",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_NET_LINES",
    label="LBL_NET_LINES",
    desc="DESC_NET_LINES",
    menu="MENU_GENERAL",
    overlay=true,
    studyOverlay=false)
public class NetLines extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new DoubleDescriptor("step", get("STEP_PERCENT"), 0.5, 0.01, 100, 0.01), new IntegerDescriptor("levels", get("LEVELS"), 3, 1, 20, 1));
    inputs.addRow(new IntegerDescriptor("days", get("DAYS"), 1, 1, 99, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("NET_ZERO"), defaults.getLineColor(), 1.0f, null, true, false, false));
    paths.addRow(new PathDescriptor("line2", get("UP_LINES"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("DOWN_LINES"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    createRD().setLabelSettings("step", "levels");
  }

  /** The lines are rebuilt from the bars on each update: one set per day, from its first to its last bar. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series == null || series.size() < 2) return;
    double step = getSettings().getDouble("step", 0.5) / 100;
    int levels = getSettings().getInteger("levels", 3), days = getSettings().getInteger("days", 1);
    PathInfo zero = getSettings().getPath("line"), up = getSettings().getPath("line2"), down = getSettings().getPath("line3");
    List<Figure> lines = new ArrayList<>();
    int end = series.size() - 1;
    for (int d = 0; d < days && end > 0; d++)
    {
      long day = ctx.getInstrument().getStartOfDay(series.getStartTime(end), ctx.isRTH());
      int start = end;
      while (start > 0 && ctx.getInstrument().getStartOfDay(series.getStartTime(start - 1), ctx.isRTH()) == day) start--;
      // The previous day closes on the bar before the first bar of this day.
      if (start == 0) break;
      double close = series.getClose(start - 1);
      long t1 = series.getStartTime(start), t2 = series.getEndTime(end);
      for (int k = -levels; k <= levels; k++)
      {
        PathInfo path = k == 0 ? zero : k > 0 ? up : down;
        if (path == null || !path.isEnabled()) continue;
        double price = close * (1 + k * step);
        lines.add(new Line(new Coordinate(t1, price), new Coordinate(t2, price), path));
      }
      end = start - 1;
    }
    clearFigures();
    for (Figure f : lines) addFigure(f);
  }
}
