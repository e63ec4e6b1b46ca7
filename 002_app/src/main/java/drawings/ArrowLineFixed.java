/*
 * Trend line preset with retracement on and the source lines hidden, starting from fixed pixel
 * ends (0,200) and (50,0).
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

/** A Fibonacci retracement without its source line. */
public class ArrowLineFixed extends TrendLine {
  public ArrowLineFixed(DrawableArea area) {
    super((Graph)area, new Point2D.Double(0, 200), new Point2D.Double(50, 0));
    getTrendLine().setRetracement(true);
    getTrendLine().setShowSrcLines(false);
  }
}
