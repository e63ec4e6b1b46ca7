/*
 * Defines a night-vision variant of the dark chart theme, keeping the DarkTheme setup but
 * replacing name, ID and background with transparency over a 24-pixel green-to-black gradient.
 */
package app.theme.chart;

import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;

import java.awt.Color;
import java.awt.LinearGradientPaint;

public final class NightVisionTheme extends DarkTheme {
	
	public NightVisionTheme() {
		setName(Messages.getString("THEME_CHART_NIGHT_VISION"));
		setID("night_vision");
		
		BACKGROUND = Colors.TRANSPARENT;
		BG_GRADIENT = new LinearGradientPaint(0,0,0,24,new float[] { 0f, .4f, 1f },
				new Color[] {
						new Color(0, 80, 0),
						new Color(0, 35, 0),
						new Color(0, 0, 0)
		});
	}
	
}
