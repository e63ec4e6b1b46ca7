/*
 * Outlines the component in the border colour, then fills from (1,1); the outline's bottom edge
 * falls at y=h, one row beyond the component, so only left, top and right border lines show.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class DoubleBorderPainter extends ComponentPainter {
	
	private Color borderColor, fillColor;
	
	DoubleBorderPainter(Win8BlackTheme theme, Color borderColor, Color fillColor) {
		this.borderColor = borderColor;
		this.fillColor = fillColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		g.setColor(borderColor);
		g.drawRect(0, 0, w-1, h);
		g.setColor(fillColor);
		g.fillRect(1, 1, w-2, h);
	}
}
