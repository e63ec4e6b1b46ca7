/*
 * Fills the stored color into a rectangle that starts 3 pixels down and stops 3 pixels short of
 * the right edge and 2 short of the bottom.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for a colored tab fill
 */
final class ColorTabPainter extends ComponentPainter {
	private Color color;

	ColorTabPainter(Win8SilverTheme theme, Color color) {
		this.color = color;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(color);
		g.fillRect(0, 3, width - 3, height - 5);
	}

}
