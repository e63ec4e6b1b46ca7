/*
 * Builds a flat-top disjoint wedge from four fixed screen points, converting each to a data point
 * through the graph and passing the resulting figure to the wedge base class.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.DisjointWedgeType;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

public class FlatTopWedgeTemplate extends DisjointWedge {

	public FlatTopWedgeTemplate(DrawableArea parentComponent) {
		// Both top points share y = 0, so the top edge is horizontal. The bottom edge slopes from
		// (0, 80) to (200, 150). parentComponent must be a Graph for the cast to succeed.
		this((Graph) parentComponent, new Point2D.Double(0.0, 0.0), new Point2D.Double(200.0, 0.0), new Point2D.Double(0.0, 80.0),
				new Point2D.Double(200.0, 150.0));
	}

	private FlatTopWedgeTemplate(Graph graph, Point2D topPt1, Point2D topPt2, Point2D bottomPt1, Point2D bottomPt2) {
		super(new app.drawing2.DisjointWedge(graph.toDataPointFromPoint(topPt1),
				graph.toDataPointFromPoint(topPt2), graph.toDataPointFromPoint(bottomPt1),
				graph.toDataPointFromPoint(bottomPt2), DisjointWedgeType.FLAT_TOP), graph);
	}

}
