/*
 * Square wedge drawing built like SquareWedge, with the same SQUARE type, but it passes true as
 * the extra WedgeFigure argument and its default points have y values 150 smaller.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;

import app.api.DrawableArea;

import app.chart.Graph;

import app.drawing2.WedgeFigure;

import java.awt.geom.Point2D;

/**
 * Square Wedge Alt
 */
public final class SquareWedgeAlt extends WedgeDrawing
{
  public SquareWedgeAlt(DrawableArea container)
  {
    this((Graph) container, new Point2D.Double(0, 150), new Point2D.Double(225, 0), new Point2D.Double(50, 0));
  }

  private SquareWedgeAlt(Graph graph, Point2D p1, Point2D p2, Point2D p3)
  {
    super(new WedgeFigure(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2), graph.toDataPointFromPoint(p3), Enums.WedgeType.SQUARE, true), graph);
  }
}
