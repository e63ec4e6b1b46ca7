package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Coordinate;

/** A price and time range between two points. */
public class RangeDrawing extends FibRatioDrawing
{
  public RangeDrawing() {}

  public RangeDrawing(ChartPoint start, ChartPoint end)
  {
    points.put(Coordinate.START, start);
    points.put(Coordinate.END, end);
  }

  @Override
  public String getTagName2() { return "range"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.drawing.RangeTool(this, (Graph)area); }
}
