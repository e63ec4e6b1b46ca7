/*
 * Inherits every RatioGrid setting and its XML and copy handling, changing only the tag,
 * "ratioBox", and the renderer, a MeasureComponent, which requires the area to be a Graph. The two
 * points are stored as the top-left and bottom-right corners.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Coordinate;

/** A ratio grid drawn as a measured box. */
public class RatioBox extends RatioGrid
{
  public RatioBox() {}

  public RatioBox(ChartPoint start, ChartPoint end)
  {
    points.put(Coordinate.TOP_LEFT, start);
    points.put(Coordinate.BOTTOM_RIGHT, end);
  }

  @Override
  public String getTagName2() { return "ratioBox"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new com.melsanex.platform.ui.draw.component.MeasureComponent(this, (Graph)area); }
}
