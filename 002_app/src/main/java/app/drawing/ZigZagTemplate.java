/*
 * Wraps a four-point arrow figure, built from fixed screen points converted by the graph, in the
 * app.draw arrow drawing.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;
import app.draw.ArrowDrawing;

public class ZigZagTemplate extends ArrowDrawing {

	public ZigZagTemplate(DrawableArea parentComponent) {
		// The points are (0, 80), (100, 0), (20, 0) and (80, 100), plus a false flag. The cast
		// needs a Graph.
		super(new app.drawing2.ArrowDrawing(((Graph) parentComponent).toPoint(0.0, 80.0), ((Graph) parentComponent).toPoint(100.0, 0.0), ((Graph) parentComponent).toPoint(20.0, 0.0), ((Graph) parentComponent).toPoint(80.0, 100.0), false), (Graph) parentComponent);
	}

}
