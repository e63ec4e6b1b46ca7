/*
 * Fills the whole component with a fixed light gray, the same one the scrollbar arrow uses as its
 * background; the theme argument is ignored.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for light background fill
 */
final class LightFillPainter extends ComponentPainter {
	LightFillPainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(new Color(232, 232, 236));
		g.fillRect(0, 0, width, height);
	}

}
