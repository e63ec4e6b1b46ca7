/*
 * Fills the whole area with a fixed light gray, then draws the scrollbar arrow image over it,
 * centered and one pixel left.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Painter for the scrollbar arrow on a gray background. */
final class ScrollbarArrowPainter2 extends ComponentPainter {
  ScrollbarArrowPainter2(Win8SilverTheme owner) {}

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    // The fill goes first so the image's transparent pixels show gray; if the image load returns
    // null only that fill remains.
    g.setColor(new Color(232, 232, 236));
    g.fillRect(0, 0, w, h);
    BufferedImage icon;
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
