package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Coordinate;

/** Settings of a pyramid point: Gann lines drawn from one origin point. */
public final class PyramidPoint extends ChartDrawing
{
  public PyramidPoint() {}

  public PyramidPoint(ChartPoint origin) { points.put(Coordinate.ORIGIN, origin); }

  @Override
  public String getTagName2() { return "pyraPoint"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.quameto.PyramidPoint(this, (Graph)area); }
}
