/*
 * Fills a dark gray band from one row below the top to two rows above the bottom; the theme
 * argument is ignored.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for a dark gray band
 */
final class DarkGrayPainter extends ComponentPainter {
	DarkGrayPainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(new Color(106, 106, 106));
		g.fillRect(0, 1, width, height - 3);
	}

}
