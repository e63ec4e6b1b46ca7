/*
 * Arrow drawing created at fixed screen points (10, 80) and (110, 20), or at two given screen
 * points converted to data points, with true passed as the last argument.
 */
package app.draw;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

public class CurvedLine extends ArrowDrawing {

	public CurvedLine(DrawableArea area) {
		super(new app.drawing2.ArrowDrawing(((Graph)area).toPoint(10, 80), ((Graph)area).toPoint(110, 20), true), (Graph)area);
	}

	public CurvedLine(Graph graph, Point2D p0, Point2D p1) {
		super(new app.drawing2.ArrowDrawing(graph.toDataPointFromPoint(p0), graph.toDataPointFromPoint(p1), true), graph);
	}
}
