/*
 * Draws one image centered in the given area, nudged one pixel left and then shifted by the stored
 * offsets; with no image nothing is drawn.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

/** Draws an image centered in the component, shifted by the offsets. */
final class ImagePainter2 extends ComponentPainter {
  private Image image;
  private int yOffset, xOffset;

  ImagePainter2(Image image) { this(image, 0, 0); }
  ImagePainter2(Image image, int yOffset)
  { this(image, yOffset, 0); }
  private ImagePainter2(Image image, int yOffset, int xOffset) {
    this.image = image;
    this.yOffset = yOffset;
    this.xOffset = 0;
  }

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    if (image == null) return;
    // Centering uses integer division: for w=20 and a 16-pixel-wide image x = (20-16)/2 - 1 = 1,
    // before the offset is added.
    g.drawImage(image, (w - image.getWidth(null)) / 2 - 1
      + xOffset, (h - image.getHeight(null)) / 2
      + yOffset, null);
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
