package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for off-white background, leaving the last row and column unpainted
 */
final class OffWhiteBorderPainter extends ComponentPainter {
	OffWhiteBorderPainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(new Color(248, 249, 250));
		// e.g. 100x20 fills x 0 to 98 and y 0 to 18, leaving the last column and row unpainted.
		g.fillRect(0, 0, width - 1, height - 1);
	}

}
