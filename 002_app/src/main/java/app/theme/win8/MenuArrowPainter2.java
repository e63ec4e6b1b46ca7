/*
 * Draws a cached arrow image centered one pixel up and left of the component's middle, unless the
 * component sits directly on an AppMenuBar.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.ComponentPainter;
import app.ui.AppMenuBar;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 *  Painter for menu item arrows, skipped for items placed directly on the menu bar
 */
final class MenuArrowPainter2 extends ComponentPainter {
	MenuArrowPainter2(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		if (c.getParent() instanceof AppMenuBar) return;
		BufferedImage img;
		// If the image cannot be loaded, nothing is drawn.
		if ((img = ImageCache.loadBufferedImage("images/icons/theme/menu_arrow.png")) == null) return;
		g.drawImage(img, (width - img.getWidth()) / 2 - 1, (height - img.getHeight()) / 2 - 1, null);
	}

}
