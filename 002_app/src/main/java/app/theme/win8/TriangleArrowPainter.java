/*
 * Paints a button filled with one solid colour, then draws a left-pointing triangle centred on it
 * in the arrow colour.
 */
package app.theme.win8;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.JComponent;

final class TriangleArrowPainter extends ComponentPainter {
	private Color fillColor, arrowColor;
	
	TriangleArrowPainter(Color fillColor, Color arrowColor) {
		this.fillColor = fillColor;
		this.arrowColor = arrowColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		UiUtil.applyQualityHints(g);
		
		// Fill scroll button
		g.setColor(fillColor);
		g.fillRect(0, 0, w, h);

		// Paint foreground
		int mx = w/2, my = h/2;
		
		g.setColor(arrowColor);
		
		Path2D path = new Path2D.Double();
		// The triangle is 6 wide and 10 tall, with its tip left of centre; for w=16, h=16 the
		// points are (11,3), (5,8) and (11,13).
		path.moveTo(mx+3, my-5);
		path.lineTo(mx-3, my);
		path.lineTo(mx+3, my+5);
		path.closePath();
		g.fill(path);
	}
}
