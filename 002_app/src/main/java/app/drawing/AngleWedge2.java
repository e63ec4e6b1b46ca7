/*
 * Creates an angle-type wedge drawing. Its three default corners are fixed screen positions, which
 * the graph converts to chart data points before they reach the wedge base class.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.WedgeType;

import app.api.DrawableArea;
import app.drawing2.WedgeFigure;
import app.chart.Graph;

import java.awt.geom.Point2D;

/**
 * Wedge drawing of the angle type.
 */
public final class AngleWedge2 extends WedgeDrawing
{
	public AngleWedge2(DrawableArea area) {
		// The area is cast to Graph, so any other DrawableArea fails here with a
		// ClassCastException.
		this((Graph) area,
				new Point2D.Double(0, 60), new Point2D.Double(225, 120),
				new Point2D.Double(225, 0));
	}

	private AngleWedge2(Graph graph, Point2D p1, Point2D p2, Point2D p3)
	{
		super(new WedgeFigure(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2),
				graph.toDataPointFromPoint(p3), WedgeType.ANGLE, true), graph);
	}
}
