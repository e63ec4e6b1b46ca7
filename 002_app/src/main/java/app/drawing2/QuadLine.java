/*
 * Draws a figure between a start and an end point, relying on StrokedDrawing for storage and XML;
 * this class supplies only the "quadLine" tag and a QuadLineDrawing renderer on a Graph.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;

/** A high and a low level split into quarters. */
public final class QuadLine extends StrokedDrawing
{
  public QuadLine() {}

  public QuadLine(ChartPoint start, ChartPoint end) { super(start, end); }

  @Override
  public String getTagName2() { return "quadLine"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.drawing.QuadLineDrawing(this, (Graph)area); }
}
