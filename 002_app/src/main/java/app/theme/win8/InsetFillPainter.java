/*
 * Fills the component in one colour, leaving the leftmost and rightmost one-pixel columns
 * unpainted; for w=10 the fill covers x=1 to 8.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class InsetFillPainter extends ComponentPainter {
	
	private Color fillColor;
	
	InsetFillPainter(Win8BlackTheme theme, Color fillColor) {
		this.fillColor = fillColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		g.setColor(fillColor);
		g.fillRect(1,0, w-2, h);
	}
}
