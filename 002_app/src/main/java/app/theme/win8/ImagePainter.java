package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

/** A Component Painter that draws an image at the 0,0 coordinates. */
final class ImagePainter extends ComponentPainter {
	private Image image;
	
	ImagePainter(Image image) {
		this.image = image;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		// A null image paints nothing. With no observer passed, an image still loading may draw
		// partly or not at all.
		if(image == null) return;
		g.drawImage(image, 0, 0, null);
	}
}
