/*
 * Draws boxes for up to three daily time windows over the most recent days that have bars. All
 * work happens in calculateValues over the whole series rather than per bar. It walks back from
 * the last bar one calendar day at a time and finds the bars of each day. For each enabled window
 * it takes the high, the low, the first start and the last end of the bars inside it. The boxes
 * built on each run replace all figures from the previous run.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;
import com.melsanex.platform.sdk.draw.Box;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Trading sessions: for each of the last days, each enabled session (a time frame of the day) is
 * drawn as a box from its first to its last bar, spanning the session's high and low.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SESSIONS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SESSIONS",
    label="LBL_SESSIONS",
    desc="DESC_SESSIONS",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=false)
public class Sessions extends Study
{
  /**
   * One hour in milliseconds; the session times are offsets in milliseconds from midnight, added
   * to each day's midnight below.
   */
  private static final int HOUR = 60 * 60 * 1000;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("SESSIONS"));
    Color[] colors = { defaults.getYellow(), defaults.getBlue(), defaults.getGreen() };
    // Default windows, as start and end hours after midnight, are 1 to 9, 8 to 16 and 13 to 21;
    // they overlap, so their boxes can overlap too.
    int[][] times = { {1, 9}, {8, 16}, {13, 21} };
    for (int n = 1; n <= 3; n++)
    {
      inputs.addRow(new TimeFrameDescriptor("session" + n, get("SESSION" + n), times[n - 1][0] * HOUR, times[n - 1][1] * HOUR, true, true));
      inputs.addRow(new ColorDescriptor("fill" + n, get("FILL"), Util.getAlphaFill(colors[n - 1], 50), true, false));
    }
    var options = tab.addGroup(get("OPTIONS"));
    options.addRow(new IntegerDescriptor("days", get("DAYS"), 5, 1, 999, 1));
    options.addRow(new PathDescriptor("line", get("OUTLINE"), defaults.getLineColor(), 1.0f, null, true, false, true));
    createRD().setLabelSettings();
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series == null || series.size() == 0) return;
    PathInfo outline = getSettings().getPath("line");
    List<Box> boxes = new ArrayList<>();
    // Midnight of the last bar's day in the chart's time zone; each pass of the loop moves it back
    // one calendar day.
    Calendar c = Calendar.getInstance(ctx.getTimeZone());
    c.setTimeInMillis(series.getStartTime(series.size() - 1));
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    int days = getSettings().getInteger("days", 5), found = 0, i = series.size() - 1;
    // found counts days that had bars, and n counts calendar days tried, capped at three times
    // days so that days without bars are skipped while the search stays bounded. With days at 5,
    // up to 15 calendar days are checked to find 5 with bars.
    for (int n = 0; n < days * 3 && found < days && i >= 0; n++, c.add(Calendar.DAY_OF_MONTH, -1))
    {
      long midnight = c.getTimeInMillis();
      // After the scan, bars i+1 through last are the ones starting on or after this midnight that
      // no later day has already taken.
      int last = i;
      while (i >= 0 && series.getStartTime(i) >= midnight) i--;
      // No bars fell on this day, so it is not counted and nothing is drawn for it.
      if (i == last) continue;
      found++;
      for (int s = 1; s <= 3; s++)
      {
        TimeFrame tf = getSettings().getTimeFrame("session" + s);
        if (tf == null || !tf.isEnabled()) continue;
        // A window is half-open: a bar belongs to it when its start time is at or after start and
        // before end.
        long start = midnight + tf.getStartTime(), end = midnight + tf.getEndTime();
        double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
        // t2 grows from each bar's end time, so the box covers the whole last bar of the window.
        long t1 = Long.MAX_VALUE, t2 = 0;
        for (int j = i + 1; j <= last; j++)
        {
          long t = series.getStartTime(j);
          if (t < start || t >= end) continue;
          high = Math.max(high, series.getHigh(j)); low = Math.min(low, series.getLow(j));
          t1 = Math.min(t1, t); t2 = Math.max(t2, series.getEndTime(j));
        }
        // high stays below low only when no bar fell in the window, so an empty window draws
        // nothing.
        if (high < low) continue;
        Box box = new Box(t1, high, t2, low, outline);
        box.setFillColor(getSettings().getColor("fill" + s));
        boxes.add(box);
      }
    }
    // Figures are cleared only after all boxes are built, so each run replaces the previous boxes.
    clearFigures();
    // Behind the price bars, oldest first.
    for (Box box : boxes) addFigureFront(box);
  }
}
