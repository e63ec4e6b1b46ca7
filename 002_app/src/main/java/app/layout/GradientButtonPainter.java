/*
 * Paints a button face as two vertical gradients, one for the top half and one for the bottom,
 * framed by up to three nested rounded borders one pixel apart. The two constructors differ only
 * in the outer border: the shorter one leaves it null, and painting then skips that ring.
 */
package app.layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JComponent;

final class GradientButtonPainter extends ComponentPainter {
	private Color outerBorderColor, middleBorderColor, innerBorderColor, topGradientStart,
	topGradientEnd, bottomGradientStart, bottomGradientEnd;

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		// Draw gradient
		g.setPaint(new LinearGradientPaint(0,3,0,height/2, new float[]{0f,1f}, new Color[] {topGradientStart, topGradientEnd}));
		// The top band runs from y=3 to the midline, inset 4 pixels on each side; for height 30 it
		// fills rows 3 to 14, which is 12 rows.
		g.fillRect(4, 3, width-8, height/2-3);
		
		g.setPaint(new LinearGradientPaint(0,height/2,0,height-4, new float[]{0f,1f}, new Color[] {bottomGradientStart, bottomGradientEnd}));
		// The bottom band starts at the midline with the same height, so for height 30 it covers
		// rows 15 to 26, ending where the inner border ends.
		g.fillRect(4, height/2, width-8, height/2-3);
	
		// Draw border
		if (outerBorderColor != null) {
			g.setColor(outerBorderColor);
			// drawRoundRect covers width+1 pixels, so each ring's width shrinks by two as its
			// inset grows by one: outer x 2 to w-2, middle 3 to w-3, inner 4 to w-4.
			g.drawRoundRect(2, 1, width-4, height-3, 6, 6);
		}
		
		g.setColor(middleBorderColor);
		g.drawRoundRect(3, 2, width-6, height-5, 6, 6);

		g.setColor(innerBorderColor);
		g.drawRoundRect(4, 3, width-8, height-7,  6, 6);
	}

	GradientButtonPainter(Color outerBorderColor, Color middleBorderColor, Color innerBorderColor,
			Color topGradientStart, Color topGradientEnd, Color bottomGradientStart,
			Color bottomGradientEnd) {
		this.outerBorderColor = outerBorderColor;
		this.middleBorderColor = middleBorderColor;
		this.innerBorderColor = innerBorderColor;		
		this.topGradientStart = topGradientStart;
		this.topGradientEnd = topGradientEnd;
		this.bottomGradientStart = bottomGradientStart;
		this.bottomGradientEnd = bottomGradientEnd;
	}

	GradientButtonPainter(Color middleBorderColor, Color innerBorderColor,
			Color topGradientStart, Color topGradientEnd, Color bottomGradientStart,
			Color bottomGradientEnd) {
		this.middleBorderColor = middleBorderColor;
		this.innerBorderColor = innerBorderColor;		
		this.topGradientStart = topGradientStart;
		this.topGradientEnd = topGradientEnd;
		this.bottomGradientStart = bottomGradientStart;
		this.bottomGradientEnd = bottomGradientEnd;
	}

	@Override
	public final void paint(Graphics2D g, Object object, int width, int height) {
		paintComponent(g, (JComponent) object, width, height);
	}
}
