/*
 * Draws the checked-state image centered in a menu item, except when the component's parent is an
 * AppMenuBar, where nothing is painted.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.ComponentPainter;
import app.ui.AppMenuBar;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Painter for menu items that have the "checked" state set. */
final class MenuCheckedIconPainter extends ComponentPainter {
  MenuCheckedIconPainter(Win8SilverTheme owner) {}

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    if (c.getParent() instanceof AppMenuBar) return;

    BufferedImage icon;
    // The image is fetched through ImageCache on every paint; a null result leaves the area as it
    // was, and x lands one pixel left of center.
    if ((icon = ImageCache.loadBufferedImage(
      "images/icons/theme/menu_checked.png"
    )) != null)
      g.drawImage(icon, (w - icon.getWidth()) / 2 - 1,
        (h - icon.getHeight()) / 2, null);
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
