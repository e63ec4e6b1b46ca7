/*
 * Builds a free-form wedge figure from three screen points converted to data points by the graph,
 * with an extra true argument that the plain free-form template leaves out.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.WedgeFigure;

import java.awt.geom.Point2D;

public final class FreeFormFilledWedgeTemplate extends WedgeDrawing {

	public FreeFormFilledWedgeTemplate(DrawableArea parentComponent) {
		// The corner sits at (0, 60), and the other two points at (225, 100) and (175, 0). The
		// cast needs a Graph.
		this((Graph) parentComponent, new Point2D.Double(0.0, 60.0), new Point2D.Double(225.0, 100.0),
				new Point2D.Double(175.0, 0.0));
	}

	private FreeFormFilledWedgeTemplate(Graph graph, Point2D corner, Point2D point2, Point2D point3) {
		super(new WedgeFigure(graph.toDataPointFromPoint(corner),
				graph.toDataPointFromPoint(point2), graph.toDataPointFromPoint(point3), Enums.WedgeType.FREE_FORM, true),
				graph);
	}

}
