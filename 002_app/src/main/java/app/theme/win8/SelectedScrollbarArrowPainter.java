/*
 * Fills the area with a fixed light gray and draws the selected scrollbar arrow image centered
 * over it, one pixel left of center.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Painter for the selected scrollbar arrow on a gray background. */
final class SelectedScrollbarArrowPainter extends ComponentPainter {
  SelectedScrollbarArrowPainter(Win8SilverTheme owner) {}

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    g.setColor(new Color(232, 232, 236));
    g.fillRect(0, 0, w, h);
    BufferedImage icon;
    // For w=16 and a 10-pixel image x = (16-10)/2 - 1 = 2; a null image leaves only the gray.
    if ((icon = ImageCache.loadBufferedImage(
      "images/icons/theme/scrollbar_arrow_selected.png"
    )) != null)
      g.drawImage(icon, (w - icon.getWidth()) / 2 - 1,
        (h - icon.getHeight()) / 2, null);
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
