/*
 * Fills and outlines a rectangle starting at (1,1), skipping each step whose color is null; the
 * one-argument constructor leaves the border null.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter that fills the inner area (inset by 1px) with optional outline border
 */
final class InsetFillOutlinePainter extends ComponentPainter {
	private Color fillColor, borderColor;

	InsetFillOutlinePainter(Color fill) {
		this(fill, null);
	}

	InsetFillOutlinePainter(Color fill, Color border) {
		fillColor = fill;
		borderColor = border;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		if (fillColor != null) {
			g.setColor(fillColor);
			g.fillRect(1, 1, width - 2, height - 2);
		}
		if (borderColor != null) {
			g.setColor(borderColor);
			// The outline covers one pixel more than the fill, so for width 10 the fill covers x
			// 1–8 and the outline x 1–9.
			g.drawRect(1, 1, width - 2, height - 2);
		}
	}

}
