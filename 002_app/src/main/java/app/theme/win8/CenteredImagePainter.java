/*
 * Chains its constructors down to one private constructor, so callers can set only a vertical
 * offset and the horizontal offset stays 0.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

/** A Component Painter that draws a centered image. */
final class CenteredImagePainter extends ComponentPainter {
	private Image image;
	private int offsetY, offsetX;
	
	CenteredImagePainter(Image image) {
		this(image, 0);
	}
	
	CenteredImagePainter(Image image, int offsetY) {
		this(image, offsetY, 0);
	}
	
	private CenteredImagePainter(Image image, int offsetY, int offsetX) {
		this.image = image;
		this.offsetY = offsetY;
		this.offsetX = offsetX;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		if(image == null) return;
		// Centres on both axes using integer division, then shifts x one pixel left and adds the
		// offsets; for w=30, h=24, a 16x16 image and offsetY 2, it lands at (6,6).
		g.drawImage(image, (w - image.getWidth(null)) / 2 - 1 + offsetX, (h - image.getHeight(null)) / 2 + offsetY, null);
	}
}
