/*
 * Trend line set up as a Gann fan: the fan, Gann ratio and Gann fan flags are on and the end is
 * relative, starting from (0,150) and (150,0).
 */
package app.quameto;

import app.chart.Graph;

import app.api.DrawableArea;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

public class GannFanUp extends TrendLine {

  public GannFanUp(DrawableArea area) {
    this((Graph)area, new Point2D.Double(0, 150), new Point2D.Double(150, 0));
  }

  private GannFanUp(Graph graph, Point2D p1, Point2D p2) {
    super(graph, p1, p2);
    getTrendLine().setFan(true);
    getTrendLine().setGannRatio(true);
    getTrendLine().setGannFan(true);
    setRelativeEnd(true);
  }
}
