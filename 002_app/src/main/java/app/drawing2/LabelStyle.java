package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Coordinate;

/** Settings of a volume profile drawn over the range between two points. */
public class LabelStyle extends ChartDrawing
{
  public LabelStyle() {}

  public LabelStyle(ChartPoint start, ChartPoint end)
  {
    points.put(Coordinate.START, start);
    points.put(Coordinate.END, end);
  }

  @Override
  public String getTagName2() { return "vpa"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.render.label.VolumeProfileStudy(this, (Graph)area); }
}
