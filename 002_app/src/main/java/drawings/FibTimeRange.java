/*
 * Same preset as the source variant but with the drawing's last flag false: four fixed pixel
 * positions become chart points and both ratio sets are switched on.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.TimeRange;
import app.drawing2.TimeRangeDrawing;

import java.awt.geom.Point2D;

/** A time range with Fibonacci ratios. */
public class FibTimeRange extends TimeRange {
  public FibTimeRange(DrawableArea area) {
    // Pixel corners: (0,20), (100,20), (75,150), (175,150).
    this((Graph)area, new Point2D.Double(0, 20), new Point2D.Double(100, 20), new Point2D.Double(75, 150), new Point2D.Double(175, 150));
  }

  private FibTimeRange(Graph g, Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    super(new TimeRangeDrawing(g.toDataPointFromPoint(p1), g.toDataPointFromPoint(p2), g.toDataPointFromPoint(p3), g.toDataPointFromPoint(p4), false), g);
    getRange().setShowRatios(true);
    getRange().setShowExtRatios(true);
  }
}
