/*
 * Paints the whole area a fixed light gray, then draws the scrollbar arrow image centered on it,
 * one pixel left of center.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Alternate painter for normal scrollbar arrow where background is gray rather than transparent. */
final class ScrollbarArrowAltPainter extends ComponentPainter {
  ScrollbarArrowAltPainter(Win8SilverTheme owner) {}

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    g.setColor(new Color(232, 232, 236));
    g.fillRect(0, 0, w, h);
    BufferedImage icon;
    // If ImageCache returns null only the gray fill remains; for w=15 and an 8-pixel image x = 7/2
    // - 1 = 2, since integer division drops the half.
    if ((icon = ImageCache.loadBufferedImage(
      "images/icons/theme/scrollbar_arrow.png"
    )) != null)
      g.drawImage(icon, (w - icon.getWidth()) / 2 - 1,
        (h - icon.getHeight()) / 2, null);
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
