/*
 * Draws one horizontal line at the vertical middle, inset 8 pixels left and 10 right; for w=100,
 * h=7 it runs from (8,3) to (90,3).
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class SeparatorPainter extends ComponentPainter {
	
	private Color lineColor;
	
	SeparatorPainter(Win8BlackTheme theme, Color lineColor) {
		this.lineColor = lineColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		g.setColor(lineColor);
		g.drawLine(8, h/2, w-10, h/2);
	}
}
