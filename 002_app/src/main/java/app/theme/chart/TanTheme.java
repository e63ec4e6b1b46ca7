/*
 * Builds a tan chart theme directly on ChartTheme, marking it not dark and loading the light
 * defaults and cursors before overriding background, shade, grid, label and legend colours.
 */
package app.theme.chart;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;

public final class TanTheme extends ChartTheme {

	public TanTheme() {
		setName(Messages.getString("THEME_CHART_TAN"));
		setID("tan");
		iDark = false;
		setDefaultColors(false);
		setCursors(false);

		BACKGROUND = new Color(244, 236, 217);
		BACKGROUND_SHADE = new Color(230, 223, 203);

		GRID_LINE = new Color(200, 190, 180);
		MAJOR_GRID_LINE = new Color(60, 60, 60);

		GRAPH_LABEL = new Color(0, 0, 0, 160);
		GRAPH_LEGEND = new Color(0, 0, 0, 140);
		GRAPH_LEGEND_BG = new Color(100, 100, 100, 40);
		
		// The text background repeats the main background colour, so text boxes blend into the
		// chart.
		TEXT_BACKGROUND = new Color(244, 236, 217);
	}

}
