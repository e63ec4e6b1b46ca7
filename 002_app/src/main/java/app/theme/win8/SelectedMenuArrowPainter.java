/*
 * Draws a cached arrow image one pixel up and left of center without checking the component's
 * parent, and paints nothing if the image cannot be loaded; the theme is ignored.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.ComponentPainter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 *  Painter for selected menu item arrows
 */
final class SelectedMenuArrowPainter extends ComponentPainter {
	SelectedMenuArrowPainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		BufferedImage img;
		if ((img = ImageCache.loadBufferedImage("images/icons/theme/menu_arrow_selected.png")) == null) return;
		g.drawImage(img, (width - img.getWidth()) / 2 - 1, (height - img.getHeight()) / 2 - 1, null);
	}

}
