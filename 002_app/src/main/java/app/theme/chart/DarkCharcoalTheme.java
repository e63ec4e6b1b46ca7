/*
 * Defines a charcoal variant of the dark chart theme; the implicit DarkTheme constructor runs
 * first, so the name, ID and background set here replace its values.
 */
package app.theme.chart;

import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;

import java.awt.Color;
import java.awt.LinearGradientPaint;

public final class DarkCharcoalTheme extends DarkTheme {
	
	public DarkCharcoalTheme() {
		setName(Messages.getString("THEME_CHART_DARK_CHARCOAL"));
		setID("dark_charcoal");
		
		BACKGROUND = Colors.TRANSPARENT;
		// The vertical gradient spans 24 pixels, fading from mid grey through dark grey at 35% to
		// black.
		BG_GRADIENT = new LinearGradientPaint(0,0,0,24,new float[] { 0f, .35f, 1f },
				new Color[] {
						new Color(70, 70, 70),
						new Color(35, 35, 35),
						new Color(0, 0, 0),
		});
	}
	
}
