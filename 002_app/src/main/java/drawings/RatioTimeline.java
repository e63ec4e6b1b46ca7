/*
 * A timeline drawing fixed to the RATIO type with the Gann ratio flag cleared, so getTypeName
 * reports the non-Gann ratio name. The second constructor starts from two chart points and needs
 * the area to be a Graph, or the cast throws ClassCastException.
 */
package drawings;

import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.platform.common.Enums.TimelineType;

import app.api.DrawableArea;

public class RatioTimeline extends TimelineDrawing {
  public RatioTimeline(DrawableArea area) {
    super(area);
    getTimeline().setTimelineType(TimelineType.RATIO);
    getTimeline().setGannRatio(false);
  }

  public RatioTimeline(DrawableArea area, ChartPoint p1, ChartPoint p2) {
    super((Graph)area, p1, p2);
    getTimeline().setTimelineType(TimelineType.RATIO);
    getTimeline().setGannRatio(false);
  }
}
