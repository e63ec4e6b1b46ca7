/*
 * Builds a flat-bottom disjoint wedge from four fixed screen points, converting each to a data
 * point through the graph and passing the resulting figure to the wedge base class.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.DisjointWedgeType;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

public class FlatBottomWedgeTemplate extends DisjointWedge {

	public FlatBottomWedgeTemplate(DrawableArea parentComponent) {
		// parentComponent must be a Graph, or the cast throws ClassCastException. The top edge
		// runs from (0, 70) to (200, 0). Both bottom points share y = 150, so the bottom edge is
		// horizontal.
		this((Graph) parentComponent, new Point2D.Double(0.0, 70.0), new Point2D.Double(200.0, 0.0), new Point2D.Double(0.0, 150.0),
				new Point2D.Double(200.0, 150.0));
	}

	private FlatBottomWedgeTemplate(Graph graph, Point2D topPt1, Point2D topPt2, Point2D bottomPt1, Point2D bottomPt2) {
		super(new app.drawing2.DisjointWedge(graph.toDataPointFromPoint(topPt1),
				graph.toDataPointFromPoint(topPt2), graph.toDataPointFromPoint(bottomPt1),
				graph.toDataPointFromPoint(bottomPt2), DisjointWedgeType.FLAT_BOTTOM), graph);
	}

}
