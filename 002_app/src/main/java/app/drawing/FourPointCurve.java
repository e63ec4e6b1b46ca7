/*
 * Builds a four-point curve on a chart. The public constructor supplies four fixed screen points,
 * and the private one converts each point through the graph into a data point. It then wraps the
 * four data points in a TimeRangeDrawing and hands that to TimeRange.
 */
package app.drawing;

import java.awt.geom.Point2D;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TimeRangeDrawing;

/**
 * Implements a 4 point curve
 */
public class FourPointCurve extends TimeRange {
  public FourPointCurve(DrawableArea graph) {
    this((Graph)graph, new Point2D.Double(0, 20), new Point2D.Double(100, 20), new Point2D.Double(75, 150), new Point2D.Double(175, 150), true);
  }

  private FourPointCurve(Graph graph, Point2D p1, Point2D p2, Point2D p3, Point2D p4, boolean close) {
    super(new TimeRangeDrawing(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2), graph.toDataPointFromPoint(p3), graph.toDataPointFromPoint(p4), true), graph);
  }
}
