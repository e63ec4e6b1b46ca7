/*
 * Fills the component with the fill color and outlines it with the border color, skipping either
 * step when its color is null.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter that fills a rectangular area with optional outline (2 colors)
 */
final class FillAndOutlinePainter extends ComponentPainter {
	private Color fillColor, borderColor;

	FillAndOutlinePainter(Color fill, Color border) {
		fillColor = fill;
		borderColor = border;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		if (fillColor != null) {
			g.setColor(fillColor);
			// The fill stops one row short of the bottom, where the outline's bottom edge lands.
			g.fillRect(0, 0, width, height - 1);
		}
		if (borderColor != null) {
			g.setColor(borderColor);
			g.drawRect(0, 0, width - 1, height - 1);
		}
	}

}
