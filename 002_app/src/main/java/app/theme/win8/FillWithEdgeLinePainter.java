/*
 * Fills a rectangle that starts 3 pixels down and stops 3 short of the right edge, then draws a
 * vertical line in the line color down the left column; the theme is ignored.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for fill with vertical edge line
 */
final class FillWithEdgeLinePainter extends ComponentPainter {
	private Color fillColor, lineColor;

	FillWithEdgeLinePainter(Win8SilverTheme theme, Color fill, Color line) {
		fillColor = fill;
		lineColor = line;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(fillColor);
		g.fillRect(0, 3, width - 3, height - 5);
		g.setColor(lineColor);
		g.drawLine(0, 2, 0, height - 3);
	}

}
