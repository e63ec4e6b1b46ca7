/*
 * Draws horizontal lines at the high, low and close of each of the last few days before the
 * current one. Each line runs from that day's first bar to the end of the last bar.
 * calculateValues walks the series backward one day at a time, grouping bars by the instrument's
 * start of day. It collects the lines in a list and then replaces the study's figures with them.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of the previous days: for each of the last days before the current one, lines at its
 * high, low and close, drawn from that day to the last bar, so older levels can be seen where the
 * price meets them again.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="HISTORICAL_DAYS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_HISTORICAL_DAYS",
    label="LBL_HISTORICAL_DAYS",
    desc="DESC_HISTORICAL_DAYS",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=false)
public class HistoricalDays extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("days", get("DAYS"), 3, 1, 99, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("HIGH"), defaults.getGreen(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LOW"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("CLOSE"), defaults.getBlue(), 1.0f, new float[] {3, 3}, false, false, true));
    // Only label settings are declared; this study exports no values and draws only figures.
    createRD().setLabelSettings("days");
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series == null || series.size() == 0) return;
    String[] keys = {"line", "line2", "line3"};
    List<Line> lines = new ArrayList<>();
    int end = series.size() - 1;
    long lastTime = series.getEndTime(end);
    // The current day is skipped; each earlier day gives its three levels.
    int days = getSettings().getInteger("days", 3);
    // Pass d = 0 is the current day, so with days = 3 the loop runs four passes and draws days 1
    // to 3. The loop also stops once end drops below zero.
    for (int d = 0; d <= days && end >= 0; d++)
    {
      long day = ctx.getInstrument().getStartOfDay(series.getStartTime(end), ctx.isRTH());
      // start moves back while the previous bar has the same start of day, which leaves start at
      // the day's first bar.
      int start = end;
      while (start > 0 && ctx.getInstrument().getStartOfDay(series.getStartTime(start - 1), ctx.isRTH()) == day) start--;
      if (d > 0)
      {
        int n = end - start + 1;
        // The levels follow the same order as keys: the high and low over the day's n bars, then
        // the close of its last bar.
        double[] levels = { series.highest(end, n, Enums.BarInput.HIGH), series.lowest(end, n, Enums.BarInput.LOW), series.getClose(end) };
        for (int k = 0; k < 3; k++)
        {
          PathInfo path = getSettings().getPath(keys[k]);
          if (path != null && path.isEnabled()) lines.add(new Line(new Coordinate(series.getStartTime(start), levels[k]), new Coordinate(lastTime, levels[k]), path));
        }
      }
      // The next pass starts on the bar before this day. When start is 0, end becomes -1 and the
      // loop ends.
      end = start - 1;
    }
    // The old figures are cleared only after the new list is built, and then every collected line
    // is added.
    clearFigures();
    for (Line line : lines) addFigure(line);
  }
}
