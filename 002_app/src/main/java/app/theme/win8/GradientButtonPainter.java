/*
 * Paints a rounded button: an interior that is either one flat colour or two stacked vertical
 * gradients split at mid-height, then an optional outer border, the inner border and an optional
 * highlight, all with 6-pixel corners. The four constructors decide which colours are present; the
 * rest stay null, and null checks choose what is drawn. Every constructor sets the border colour,
 * and the gradient form needs all four gradient colours.
 */
package app.theme.win8;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JComponent;

final class GradientButtonPainter extends ComponentPainter {
	private Color outerColor, borderColor, highlightColor, gradientTop, gradientBottom, lowerGradientTop, lowerGradientBottom, flatColor;
	
	GradientButtonPainter(Color outerColor, Color borderColor, Color highlightColor, Color gradientTop, Color gradientBottom,
			Color lowerGradientTop, Color lowerGradientBottom) {
		this.outerColor = outerColor;
		this.borderColor = borderColor;
		this.highlightColor = highlightColor;
		this.gradientTop = gradientTop;
		this.gradientBottom = gradientBottom;
		this.lowerGradientTop = lowerGradientTop;
		this.lowerGradientBottom = lowerGradientBottom;
	}
	
	GradientButtonPainter(Color borderColor, Color highlightColor, Color gradientTop, Color gradientBottom,
			Color lowerGradientTop, Color lowerGradientBottom) {
		this.borderColor = borderColor;
		this.highlightColor = highlightColor;
		this.gradientTop = gradientTop;
		this.gradientBottom = gradientBottom;
		this.lowerGradientTop = lowerGradientTop;
		this.lowerGradientBottom = lowerGradientBottom;
	}
	
	GradientButtonPainter(Color borderColor, Color gradientTop, Color gradientBottom,
			Color lowerGradientTop, Color lowerGradientBottom) {
		this.borderColor = borderColor;
		this.gradientTop = gradientTop;
		this.gradientBottom = gradientBottom;
		this.lowerGradientTop = lowerGradientTop;
		this.lowerGradientBottom = lowerGradientBottom;
	}
	
	GradientButtonPainter(Color borderColor, Color flatColor) {
		this.borderColor = borderColor;
		this.flatColor = flatColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		UiUtil.applyQualityHints(g);
		// Heights under 10 are treated as 10, so the insets of up to 7 pixels still leave positive
		// shape sizes.
		if(h < 10) h = 10;
		
		// Draw the interior
		if(flatColor != null) {
			g.setPaint(flatColor);
			// The flat fill covers the whole interior, from y=3 down to 3 pixels above the
			// bottom.
			g.fillRoundRect(3, 3, w-6, h-6, 6, 6);
		}
		else {
			// For h=24 the upper fill covers rows 3 to 12 and the lower fill rows 12 to 21,
			// overlapping by one row; each gradient runs across its own half.
			g.setPaint(new LinearGradientPaint(0,3,0,h/2,new float[] { 0f, 1f },
					new Color[] { gradientTop, gradientBottom }));
			g.fillRect(3, 3, w-6, h/2-2);
			g.setPaint(new LinearGradientPaint(0,h/2,0,h-4,new float[] { 0f, 1f },
					new Color[] { lowerGradientTop, lowerGradientBottom }));
			g.fillRect(3, h/2, w-6, h/2-2);
		}
		
		// Draw the outer rect of the border
		if(outerColor != null) {
			g.setColor(outerColor);
			g.drawRoundRect(2,1,w-4,h-3, 6, 6);
		}
		
		// Draw the inner rect of the border
		g.setColor(borderColor);
		// Each ring steps one pixel inward from the outer rect at (2,1), so the highlight at (4,3)
		// sits just inside this border.
		g.drawRoundRect(3,2,w-6,h-5, 6, 6);

		if(highlightColor != null) {
			// Draw inner highlight rect
			g.setColor(highlightColor);
			g.drawRoundRect(4,3,w-8,h-7, 6, 6);
		}
		
	}
}
