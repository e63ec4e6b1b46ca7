/*
 * Arrow drawing built from four fixed screen points, (10, 90), (110, 10), (30, 10) and (90, 110),
 * converted to data points.
 */
package app.draw;

import app.api.DrawableArea;
import app.chart.Graph;

public class QuadCallout extends ArrowDrawing {

	public QuadCallout(DrawableArea area) {
		super(new app.drawing2.ArrowDrawing(
				((Graph)area).toPoint(10, 90),
				((Graph)area).toPoint(110, 10),
				((Graph)area).toPoint(30, 10),
				((Graph)area).toPoint(90, 110), true),
				(Graph)area);
	}
}
