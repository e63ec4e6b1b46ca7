/*
 * Trend line preset with extension on and source lines hidden, starting from fixed pixel ends
 * (0,200) and (50,0).
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

/** A Fibonacci extension without its source line. */
public class CalloutLineVariant extends TrendLine {
  public CalloutLineVariant(DrawableArea area) {
    super((Graph)area, new Point2D.Double(0, 200), new Point2D.Double(50, 0));
    getTrendLine().setExtension(true);
    getTrendLine().setShowSrcLines(false);
  }
}
