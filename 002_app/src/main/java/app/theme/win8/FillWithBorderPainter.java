/*
 * Fills a rectangle starting at (3,3). When a border color is set, it also draws the top, bottom
 * and left lines of a frame one pixel outside the fill, leaving the right side open.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter that fills a rectangular area with optional border
 */
final class FillWithBorderPainter extends ComponentPainter {
	private Color fillColor, borderColor;

	FillWithBorderPainter(Color fill) {
		// A null border means only the fill is drawn.
		this(fill, null);
	}

	FillWithBorderPainter(Color fill, Color border) {
		fillColor = fill;
		borderColor = border;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(fillColor);
		g.fillRect(3, 3, width - 1, height - 6);

		if (borderColor != null) {
			g.setColor(borderColor);
			g.drawLine(2, 2, width - 1, 2);
			g.drawLine(2, height - 3, width - 1, height - 3);
			g.drawLine(2, 2, 2, height - 4);
		}
	}

}
