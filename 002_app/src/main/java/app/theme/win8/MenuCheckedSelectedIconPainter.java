/*
 * Draws the checked-selected image centered in the area for any component, with no parent check,
 * fetching it through ImageCache on each paint.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.ComponentPainter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Painter for selected menu items that have the "checked" state set. */
final class MenuCheckedSelectedIconPainter extends ComponentPainter {
  MenuCheckedSelectedIconPainter(Win8SilverTheme owner) {}

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    BufferedImage icon;
    // A null result skips drawing; for w=20 and a 12-pixel image x = (20-12)/2 - 1 = 3.
    if ((icon = ImageCache.loadBufferedImage(
      "images/icons/theme/menu_checked_selected.png"
    )) != null)
      g.drawImage(icon, (w - icon.getWidth()) / 2 - 1,
        (h - icon.getHeight()) / 2, null);
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
