/*
 * Builds a free-form wedge figure from three screen points converted to data points by the graph.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.WedgeFigure;

import java.awt.geom.Point2D;

public class FreeFormWedgeTemplate extends WedgeDrawing {

	public FreeFormWedgeTemplate(DrawableArea parentComponent) {
		// These points match the filled template's points shifted down by 180 in y: for example,
		// the corner moves from (0, 60) to (0, 240).
		this((Graph) parentComponent, new Point2D.Double(0.0, 240.0), new Point2D.Double(225.0, 280.0),
				new Point2D.Double(175.0, 180.0));
	}

	private FreeFormWedgeTemplate(Graph graph, Point2D corner, Point2D point2, Point2D point3) {
		super(new WedgeFigure(graph.toDataPointFromPoint(corner),
				graph.toDataPointFromPoint(point2), graph.toDataPointFromPoint(point3), Enums.WedgeType.FREE_FORM),
				graph);
	}

}
