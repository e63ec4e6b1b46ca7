/*
 * Trend line preset with its arcs flag on; both constructors set it once the base has built the
 * line.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

/** Fibonacci arcs around the end of a trend line. */
public class ExtendedLine extends TrendLine {
  public ExtendedLine(DrawableArea area) {
    super((Graph)area, new Point2D.Double(0, 200), new Point2D.Double(50, 0));
    getTrendLine().setArcs(true);
  }

  /**
   * Caller-supplied ends instead of the default pixels.
   */
  public ExtendedLine(Graph g, Point2D p1, Point2D p2) {
    super(g, p1, p2);
    getTrendLine().setArcs(true);
  }
}
