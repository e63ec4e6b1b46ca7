/*
 * Sets up the base light chart theme: not dark, light default colours and cursors, plus its own
 * name and ID.
 */
package app.theme.chart;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;

public class LightTheme extends ChartTheme {

	public LightTheme() {
		setName(Messages.getString("THEME_CHART_LIGHT"));
		setID("light_green");
		iDark = false;
		setDefaultColors(false);
		setCursors(false);
	}

}
