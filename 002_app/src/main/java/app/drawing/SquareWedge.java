/*
 * Square wedge drawing: the container constructor converts three fixed screen points into data
 * points and builds a SQUARE WedgeFigure from them, which the WedgeDrawing base then handles.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;

import app.api.DrawableArea;

import app.chart.Graph;

import app.drawing2.WedgeFigure;

import java.awt.geom.Point2D;

/**
 * Square Wedge
 */
public class SquareWedge extends WedgeDrawing
{
  public SquareWedge(DrawableArea container)
  {
    this((Graph) container, new Point2D.Double(0, 300), new Point2D.Double(225, 150), new Point2D.Double(50, 150));
  }

  private SquareWedge(Graph graph, Point2D p1, Point2D p2, Point2D p3)
  {
    super(new WedgeFigure(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2), graph.toDataPointFromPoint(p3), Enums.WedgeType.SQUARE), graph);
  }
}
