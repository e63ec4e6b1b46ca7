/*
 * Builds a curly-brace zone from screen points (0, 0), (25, 100) and (100, 60), each converted by
 * the graph. It then sets the FSZ label type and the theme's blue colours for the line and text.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;

import app.drawing.RangeZone;

import app.drawing2.ZoneLabelFigure;

public class BlueFszZoneBrace extends RangeZone {

	public BlueFszZoneBrace(DrawableArea parentComponent) {
		super(new ZoneLabelFigure(((Graph) parentComponent).toPoint(0.0, 0.0), ((Graph) parentComponent).toPoint(25.0, 100.0),
				((Graph) parentComponent).toPoint(100.0, 60.0), Enums.BraceType.CURLY), (Graph) parentComponent);

		// These setters run after super, so they replace the zone's initial label type and
		// colours.
		this.getZone().setLabelType(Enums.ZoneLabelType.FSZ);
		this.getZone().setLineColor(getChartTheme().BLUE_LINE);
		this.getZone().setTextColor(getChartTheme().BLUE);
	}

}
