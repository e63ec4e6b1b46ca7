/*
 * Defines a twilight variant of the dark chart theme with a transparent background over a 24-pixel
 * gradient from navy blue at the top to black.
 */
package app.theme.chart;

import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;

import java.awt.Color;
import java.awt.LinearGradientPaint;

public final class TwilightTheme extends DarkTheme {

	public TwilightTheme() {
		setName(Messages.getString("THEME_CHART_TWILIGHT"));
		setID("twilight");

		BACKGROUND = Colors.TRANSPARENT;
		BG_GRADIENT = new LinearGradientPaint(0, 0, 0, 24, new float[] { 0f, .35f, 1f }, new Color[] { new Color(0, 30, 80), new Color(0, 10, 35), new Color(0, 0, 0) });
	}

}
