/*
 * Draws up to two nested one-pixel rectangle outlines inset from the edges, skipping either whose
 * colour is null; for w=20, h=10 the inner spans (3,3)-(17,7), the outer (2,2)-(18,8).
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class BevelPainter extends ComponentPainter {
	private Color outerColor, innerColor;
	
	BevelPainter(Color outerColor, Color innerColor) {
		this.outerColor = outerColor;
		this.innerColor = innerColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		if(innerColor != null) {
			g.setColor(innerColor);
			g.drawRect(3, 3, w-6, h-6);
		}
		if(outerColor != null) {
			g.setColor(outerColor);
			g.drawRect(2, 2, w-4, h-4);
		}
	}
}
