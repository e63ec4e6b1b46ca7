/*
 * Base for chart markers pinned to a bar time and price; subclasses translate those in layout, and
 * visibility depends only on the time lying inside the series' visible range.
 */
package com.melsanex.platform.jam.strategy;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.draw.Figure;

public class TimedFigure extends Figure
{
  long time;
  float price;
/**
 * Construct a new timed figure at the specified time and price.
 */
  TimedFigure(InnovatorStrategy strategy, long time, float price)
  {
    this.time = time;
    this.price = price;
  }

  @Override
  public boolean isVisible(DrawContext ctx)
  {
    DataSeries series = ctx.getDataContext().getDataSeries();
    long visibleStartTime = series.getVisibleStartTime();
    long visibleEndTime = series.getVisibleEndTime();
    // Both bounds are inclusive, and price plays no part in the check.
    if (time < visibleStartTime || time > visibleEndTime) return false;
    return true;
  }
}
