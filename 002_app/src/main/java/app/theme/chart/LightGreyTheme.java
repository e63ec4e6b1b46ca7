/*
 * Builds a light grey chart theme directly on ChartTheme, marking it not dark and loading the
 * light defaults and cursors before overriding background, shade, grid, label, legend and text
 * background colours.
 */
package app.theme.chart;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;

public final class LightGreyTheme extends ChartTheme {

	public LightGreyTheme() {
		setName(Messages.getString("THEME_CHART_LIGHT_GREY"));
		setID("light_grey");
		iDark = false;
		setDefaultColors(false);
		setCursors(false);

		BACKGROUND = new Color(237, 237, 237);
		BACKGROUND_SHADE = new Color(210, 210, 210);

		GRID_LINE = new Color(190, 190, 190);
		MAJOR_GRID_LINE = new Color(60, 60, 60);

		// Label and legend text are black at partial alpha (160 and 140 of 255), so they show
		// softened against the grey background.
		GRAPH_LABEL = new Color(0, 0, 0, 160);
		GRAPH_LEGEND = new Color(0, 0, 0, 140);
		GRAPH_LEGEND_BG = new Color(100, 100, 100, 40);
		
		TEXT_BACKGROUND = new Color(237, 237, 237);
	}

}
