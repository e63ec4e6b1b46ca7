package app.quameto;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.GannAngleDrawing;

import java.awt.Point;
import java.awt.geom.Point2D;

public final class RotatedGrid16x1 extends GannAngle {

  /** Creates a new instance with default points on the given area */
  public RotatedGrid16x1(DrawableArea area) {
    // Pixel points (0, 150) and (150, 0) become data points on this graph. The grid Point is 16 by
    // 1.
    this((Graph)area, new Point2D.Double(0, 150), new Point2D.Double(150, 0), new Point(16, 1));
  }

  /** Internal constructor used above for default creation */
  private RotatedGrid16x1(Graph graph, Point2D start, Point2D end, Point gridInfo) {
    super(new GannAngleDrawing(graph.toDataPointFromPoint(start), graph.toDataPointFromPoint(end), gridInfo, true), graph);
    this.setRelative(true);
  }
}
