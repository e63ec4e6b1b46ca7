/*
 * Fills the component with light gray, then draws a cached arrow image near the middle. If the
 * image fails to load, only the fill is painted.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 *  Painter for scrollbar arrow buttons
 */
final class ScrollbarArrowPainter extends ComponentPainter {
	ScrollbarArrowPainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(new Color(232, 232, 236));
		g.fillRect(0, 0, width, height);
		BufferedImage img;
		if ((img = ImageCache.loadBufferedImage("images/icons/theme/scrollbar_arrow_selected.png")) == null) return;
		// The image is shifted one pixel left of center; unlike the menu arrows, it has no
		// vertical shift.
		g.drawImage(img, (width - img.getWidth()) / 2 - 1, (height - img.getHeight()) / 2, null);
	}

}
