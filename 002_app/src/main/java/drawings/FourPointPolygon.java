/*
 * Preset price range: four fixed pixel positions become chart points for a Fibonacci price-range
 * drawing, then retracement is turned on.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.PriceRange;
import app.drawing2.FibPriceRange;

/** A Fibonacci price range measured from a source price range. */
public class FourPointPolygon extends PriceRange {
  public FourPointPolygon(DrawableArea area) {
    super(new FibPriceRange(((Graph)area).toDataPointFromPoint(new java.awt.geom.Point2D.Double(0, 0)), ((Graph)area).toDataPointFromPoint(new java.awt.geom.Point2D.Double(0, 175)),
        ((Graph)area).toDataPointFromPoint(new java.awt.geom.Point2D.Double(125, 50)), ((Graph)area).toDataPointFromPoint(new java.awt.geom.Point2D.Double(125, 225)), true), (Graph)area);
    // 125.0 matches the x of the third and fourth preset points.
    getData().setTargetWidthRight(125.0);
    getData().setRetracement(true);
  }
}
