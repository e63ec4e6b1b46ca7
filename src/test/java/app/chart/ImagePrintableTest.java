/*
 * Checks that ImagePrintable draws its image over the centre of the printable area: a red 200 x
 * 100 image is printed onto a page-sized canvas, and the pixel at that centre must come out red.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import org.junit.jupiter.api.Test;

class ImagePrintableTest {

  @Test
  void aWideImageIsPrintedInTheMiddleOfThePage() {
    BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D ig = image.createGraphics();
    ig.setColor(Color.RED);
    ig.fillRect(0, 0, 200, 100);
    ig.dispose();
    // a letter page: 612 x 792 points, printable 468 x 648 from (72, 72)
    PageFormat pf = new PageFormat();
    // The canvas matches the paper size, so page points map one to one to pixels, and it starts
    // black, so red appears only where the image lands.
    BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = page.createGraphics();
    new ImagePrintable(image).print(g, pf, 0);
    g.dispose();
    // With the default format this is 72 + 468/2 = 306 and 72 + 648/2 = 396.
    int midX = (int) (pf.getImageableX() + pf.getImageableWidth() / 2), midY = (int) (pf.getImageableY() + pf.getImageableHeight() / 2);
    assertEquals(Color.RED.getRGB(), page.getRGB(midX, midY));
  }
}
