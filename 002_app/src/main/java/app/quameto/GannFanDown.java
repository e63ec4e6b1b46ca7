/*
 * Trend line with half arcs and Gann ratios on, starting from points (0,150) and (150,0); the area
 * passed in must be a Graph, since it is cast.
 */
package app.quameto;

import app.chart.Graph;

import app.api.DrawableArea;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

public class GannFanDown extends TrendLine {
  public GannFanDown(DrawableArea area) {
    this((Graph)area, new Point2D.Double(0, 150), new Point2D.Double(150, 0));
  }

  private GannFanDown(Graph graph, Point2D p1, Point2D p2) {
    super(graph, p1, p2);
    getTrendLine().setHalfArcs(true);
    getTrendLine().setGannRatio(true);
  }
}
