package app.theme.chart;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;

/** Provides the default Dark chart theme. */
public class DarkTheme extends ChartTheme {
	
	/**
	 * These are the dark defaults that the dark subclasses keep, overriding only the name, ID and
	 * background.
	 */
	public DarkTheme() {
		iDark = true;
		setName(Messages.getString("THEME_CHART_DARK"));
		setID("dark_green");
		setDefaultColors(true);	// Set the default const colors
		setCursors(true);
	}
	
}
