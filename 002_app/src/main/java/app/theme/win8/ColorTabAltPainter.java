/*
 * Fills a rectangle in the color given at construction, starting 3 pixels below the top; the theme
 * argument is ignored.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Alternate painter for a colored tab fill
 */
final class ColorTabAltPainter extends ComponentPainter {
	private Color color;

	ColorTabAltPainter(Win8SilverTheme theme, Color color) {
		this.color = color;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(color);
		// For a 50×20 component the fill covers x 0–46 and y 3–17.
		g.fillRect(0, 3, width - 3, height - 5);
	}

}
