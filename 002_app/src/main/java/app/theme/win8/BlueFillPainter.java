/*
 * Fills the entire component with a fixed blue, the same one the accent underline uses; the theme
 * argument is ignored.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for distinct blue fill
 */
final class BlueFillPainter extends ComponentPainter {
	BlueFillPainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(new Color(0, 122, 204));
		g.fillRect(0, 0, width, height);
	}

}
