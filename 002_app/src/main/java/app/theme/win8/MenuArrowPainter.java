/*
 * Paints a right-pointing submenu arrow triangle, drawing nothing when the component sits directly
 * in a JMenuBar.
 */
package app.theme.win8;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

final class MenuArrowPainter extends ComponentPainter {
	
	private Color arrowColor;
	
	MenuArrowPainter(Win8BlackTheme theme, Color arrowColor) {
		this.arrowColor = arrowColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		Component p = c.getParent();
		if(p instanceof JMenuBar) return;
		
		// Here my is taken from the width and mx from the height; for w=20, h=16: mx=8, my=11,
		// giving points (5,7), (11,11), (5,15).
		int my = w/2+1, mx = h/2;
		
		UiUtil.applyQualityHints(g);
		
		// Paint foreground
		g.setColor(arrowColor);
		Path2D arrow = new Path2D.Double();
		arrow.moveTo(mx-3, my-4);
		arrow.lineTo(mx+3, my);
		arrow.lineTo(mx-3, my+4);
		arrow.closePath();
		g.fill(arrow);
	}
}
