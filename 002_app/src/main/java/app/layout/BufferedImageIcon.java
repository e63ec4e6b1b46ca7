/*
 * Lets an in-memory image serve directly as a Swing icon: the image's width and height are
 * reported as the icon size, and painting draws the image at the given position.
 */
package app.layout;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * A buffered image that can be used as an icon.
 */
final class BufferedImageIcon extends BufferedImage implements Icon {
	@Override
	public final int getIconHeight() {
		return super.getHeight();
	}

	@Override
	public final int getIconWidth() {
		return super.getWidth();
	}

	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		g.drawImage(this, x, y, null);
	}

	BufferedImageIcon(String location, int width, int height, int imageType) {
		super(width, height, imageType);
	}
}
