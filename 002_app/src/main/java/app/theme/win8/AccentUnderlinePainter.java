/*
 * Paints a 2-pixel blue stripe inset 3 pixels at each side, ending 2 pixels above the bottom edge;
 * the theme argument is ignored.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for an accent-colored underline
 */
final class AccentUnderlinePainter extends ComponentPainter {
	AccentUnderlinePainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(new Color(0, 122, 204));
		// Height 20 puts the stripe on rows 16–17.
		g.fillRect(3, height - 4, width - 6, 2);
	}

}
