/*
 * Defines a sunset variant of the dark chart theme with a transparent background over a four-stop
 * gradient spanning 100 pixels, not 24, from black at the top to dark yellow.
 */
package app.theme.chart;

import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;

import java.awt.Color;
import java.awt.LinearGradientPaint;

public final class SunsetTheme extends DarkTheme {

	public SunsetTheme() {
		setName(Messages.getString("THEME_CHART_SUNSET"));
		setID("sunset");

		BACKGROUND = Colors.TRANSPARENT;
		BG_GRADIENT = new LinearGradientPaint(0, 0, 0, 100, new float[] { 0f, .5f, .75f, 1f }, new Color[] { new Color(0, 0, 0), new Color(15, 0, 15), new Color(60, 5, 0), new Color(100, 90, 0) });
	}

}
