/*
 * Defines a charcoal variant of the light chart theme; after the implicit LightTheme constructor
 * runs, it replaces name and ID, adds a translucent black shade and swaps the background for a
 * gradient.
 */
package app.theme.chart;

import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;

import java.awt.Color;
import java.awt.LinearGradientPaint;

public final class LightCharcoalTheme extends LightTheme {
	
	public LightCharcoalTheme() {
		setName(Messages.getString("THEME_CHART_LIGHT_CHARCOAL"));
		setID("light_charcoal");
		
		BACKGROUND_SHADE = new Color(0,0,0,100);
		
		BACKGROUND = Colors.TRANSPARENT;
		BG_GRADIENT = new LinearGradientPaint(0,0,0,24,new float[] { 0f, 1f },
				new Color[] {
						new Color(250, 250, 250),
						new Color(215, 215, 215),
		});
	}
	
}
