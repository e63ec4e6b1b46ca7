/*
 * Creates an angle wedge whose three corners start at fixed positions, converted to data
 * coordinates by the graph before the wedge figure is built.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.WedgeType;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.WedgeFigure;

import java.awt.geom.Point2D;

/**
 * Draws an angle wedge through the indicated points.
 */
public class AngleWedge extends WedgeDrawing {

  public AngleWedge(DrawableArea container) {
    // The container must be a Graph, or the cast throws ClassCastException.
    this((Graph) container, new Point2D.Double(0, 260), new Point2D.Double(225, 320),
        new Point2D.Double(225, 200));
  }

  private AngleWedge(Graph g, Point2D pt1, Point2D pt2, Point2D pt3) {
    super(new WedgeFigure(g.toDataPointFromPoint(pt1), g.toDataPointFromPoint(pt2),
        g.toDataPointFromPoint(pt3), WedgeType.ANGLE), g);
  }


}
