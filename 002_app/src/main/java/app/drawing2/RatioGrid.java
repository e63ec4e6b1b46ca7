package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Coordinate;

/** Settings of a ratio grid between two corner points. */
public class RatioGrid extends FibRatioDrawing
{
  public RatioGrid() {}

  public RatioGrid(ChartPoint start, ChartPoint end)
  {
    points.put(Coordinate.START, start);
    points.put(Coordinate.END, end);
  }

  @Override
  public String getTagName2() { return "ratioGrid"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new com.melsanex.platform.ui.draw.component.RatioGridDrawing(this, (Graph)area); }
}
