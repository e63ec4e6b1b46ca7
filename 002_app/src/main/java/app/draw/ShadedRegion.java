/*
 * Box component with its vertical divider turned on, created from defaults or between two screen
 * points converted to data points. Each constructor calls reset afterwards.
 */
package app.draw;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

public class ShadedRegion extends BoxComponent {

	public ShadedRegion(DrawableArea area) {
		super(area);
		getSettings().setShowVerticalDivider(true);
		reset();
	}

	public ShadedRegion(DrawableArea area, Point2D p0, Point2D p1) {
		super(new app.drawing2.BoxDrawing(((Graph)area).toDataPointFromPoint(p0), ((Graph)area).toDataPointFromPoint(p1)), (Graph)area);
		getSettings().setShowVerticalDivider(true);
		reset();
	}
}
