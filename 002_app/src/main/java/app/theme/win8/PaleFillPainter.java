/*
 * Fills the entire component with the same light gray the light fill painter uses; the theme
 * argument is ignored.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for subtle light fill
 */
final class PaleFillPainter extends ComponentPainter {
	PaleFillPainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(new Color(232, 232, 236));
		g.fillRect(0, 0, width, height);
	}

}
