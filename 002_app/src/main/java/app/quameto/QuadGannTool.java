/*
 * Builds a four-point price range with retracement and Gann ratios on, starting from fixed pixel
 * points turned into data points.
 */
package app.quameto;

import app.chart.Graph;

import app.api.DrawableArea;
import app.drawing.PriceRange;
import app.drawing2.FibPriceRange;

import java.awt.geom.Point2D;

public class QuadGannTool extends PriceRange
{
  public QuadGannTool(DrawableArea area)
  {
    // The points form two vertical 175 px spans, 125 px apart and offset 50 px down.
    this((Graph)area, new Point2D.Double(0, 0), new Point2D.Double(0, 175), new Point2D.Double(125, 50), new Point2D.Double(125, 225));
  }

  private QuadGannTool(Graph graph, Point2D startPt, Point2D midPt, Point2D endPt, Point2D targetPt)
  {
    super(new FibPriceRange(graph.toDataPointFromPoint(startPt), graph.toDataPointFromPoint(midPt), graph.toDataPointFromPoint(endPt), graph.toDataPointFromPoint(targetPt), true), graph);
    // The right target width matches the 125 px spacing of the starting points.
    getData().setTargetWidthRight(125.0);
    getData().setRetracement(true);
    getData().setGannRatio(true);
  }
}
