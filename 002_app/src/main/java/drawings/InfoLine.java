/*
 * Trend line preset with its circles flag on; both constructors set it once the base has built the
 * line.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

/** Fibonacci circles around the start of a trend line. */
public class InfoLine extends TrendLine {
  public InfoLine(DrawableArea area) {
    // Default pixel ends (0,200) and (50,0).
    super((Graph)area, new Point2D.Double(0, 200), new Point2D.Double(50, 0));
    getTrendLine().setCircles(true);
  }

  public InfoLine(Graph g, Point2D p1, Point2D p2) {
    super(g, p1, p2);
    getTrendLine().setCircles(true);
  }
}
