/*
 * Lays out a row of 4-pixel-high colored segments along the bottom of the plot, one per time slot
 * from startTime up to endTime. Slot length comes from TimeVolumeStudy.barInterval and is never
 * shorter than 30 minutes. Slots where TimeVolumeStudy.colorAt returns null get no segment. draw
 * fills the segments that layout built, so layout must run first.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Figure that draws colored bars along the bottom of the plot for the time volume study.
 *
 */
public final class TimeVolumeFigure extends Figure
{
  TimeVolumeFigure(TimeVolumeStudy study, long startTime, long endTime)
  {
    super();
    this.study = study;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  @Override
  public final void layout(DrawContext ctx)
  {
    DataSeries vol = ctx.getDataContext().getDataSeries();
    long interval = TimeVolumeStudy.barInterval(study, vol.getBarSize());
    // Sets a floor of 30 minutes in milliseconds, so a 5-minute interval still yields half-hour
    // segments.
    if (interval < (30 * 60 * 1000)) interval = 30 * 60 * 1000;
    // Clearing first stops repeated layouts from piling up segments.
    bars.clear();
    long time = startTime;
    int h = 4;
    // Places the segment's top edge h pixels above the bottom edge of the plot.
    int y = ctx.getBounds().y + ctx.getBounds().height - h;
    while (time < endTime)
    {
      Color c = TimeVolumeStudy.colorAt(study, time, ctx);
      // The time still advances past a slot with no color, keeping later slots aligned to
      // startTime.
      if (c == null)
      {
        time += interval;
        continue;
      }
      int x1 = ctx.translateTime(time);
      // Each width runs to the translated start of the next slot, so neighboring segments meet
      // without gaps.
      int x2 = ctx.translateTime(time + interval);
      Rectangle bounds = new Rectangle(x1, y, x2 - x1, h);
      bars.add(new VolumeSegment(TimeVolumeStudy.colorAt(study, time, ctx), bounds));
      time += interval;
    }
  }

  @Override
  public final void draw(Graphics2D g, DrawContext ctx)
  {
    Color color = study.getSettings().getColor("barColor");
    PathInfo path = study.getSettings().getPath("rangeLine");
    boolean mixedColors = study.getSettings().getBoolean("mixedColors");
    if (path != null)
    {
      if (ctx.isSelected()) g.setStroke(path.getSelectedStroke());
      else g.setStroke(path.getStroke());
    }

    for (Iterator it = bars.iterator(); it.hasNext();)
    {
      VolumeSegment seg = (VolumeSegment)it.next();
      Rectangle bounds = seg.bounds;
      if (bounds == null) continue;
      // With mixedColors each segment keeps its own slot color; otherwise every segment uses the
      // single barColor setting.
      if (mixedColors) g.setColor(seg.color);
      else g.setColor(color);
      g.fill(bounds);
    }
  }

  private List bars = new ArrayList();
  private long startTime;
  private long endTime;
  private TimeVolumeStudy study;
}
