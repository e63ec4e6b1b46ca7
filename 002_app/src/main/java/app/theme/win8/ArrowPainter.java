/*
 * Paints a small filled left-pointing triangle centred in the component, using the active colour
 * while focus is anywhere inside the component, if that colour was supplied.
 */
package app.theme.win8;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.JComponent;

final class ArrowPainter extends ComponentPainter {
	
	private Color arrowColor, activeArrowColor;
	
	ArrowPainter(Color arrowColor) {
		this.arrowColor = arrowColor;
	}
	
	ArrowPainter(Color arrowColor, Color activeArrowColor) {
		this.arrowColor = arrowColor;
		this.activeArrowColor = activeArrowColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		UiUtil.applyQualityHints(g);
		
		// Paint foreground
		if(activeArrowColor != null && UiUtil.hasFocusWithin(c)) g.setColor(activeArrowColor);
		else g.setColor(arrowColor);
		// The tip sits 3 px left of centre, the base 3 px right and 8 px tall, with my raised one
		// pixel; for w=20, h=16: mx=10, my=7, points (13,3), (7,7), (13,11).
		int mx = w/2, my = h/2-1;
		Path2D arrow = new Path2D.Double();
		arrow.moveTo(mx+3, my-4);
		arrow.lineTo(mx-3, my);
		arrow.lineTo(mx+3, my+4);
		arrow.closePath();
		g.fill(arrow);
	}
}
