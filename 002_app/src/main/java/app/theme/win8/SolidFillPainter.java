/*
 * Fills the component in one colour, stopping one pixel short of the right and bottom edges; for
 * w=10, h=10 it covers 0 to 8 on both axes.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class SolidFillPainter extends ComponentPainter {
	private Color fillColor;
	
	SolidFillPainter(Color fillColor) {
		this.fillColor = fillColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		g.setColor(fillColor);
		g.fillRect(0, 0, w-1, h-1);
	}
}
