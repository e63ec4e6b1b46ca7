/*
 * Arrow drawing built from three fixed screen points, (10, 90), (110, 30) and (30, 10), converted
 * to data points.
 */
package app.draw;

import app.api.DrawableArea;
import app.chart.Graph;

public class TriCallout extends ArrowDrawing {

	public TriCallout(DrawableArea area) {
		super(new app.drawing2.ArrowDrawing(
				((Graph)area).toPoint(10, 90),
				((Graph)area).toPoint(110, 30),
				((Graph)area).toPoint(30, 10), true), (Graph)area);
	}
}
