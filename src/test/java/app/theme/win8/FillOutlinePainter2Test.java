/*
 * Paints a white fill with a red outline into a 20-by-10 image and checks the middle of the first
 * and last columns. Column 19 is the last one, so an outline drawn a pixel outside would miss it.
 */
package app.theme.win8;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The Win8 Silver table header cell is outlined on all four sides. */
class FillOutlinePainter2Test
{
  @Test
  void theOutlineShowsOnTheRightEdge()
  {
    BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    new FillOutlinePainter2(Color.WHITE, Color.RED).paintComponent(g, null, 20, 10);
    g.dispose();
    assertEquals(Color.RED.getRGB(), img.getRGB(19, 5));
    assertEquals(Color.RED.getRGB(), img.getRGB(0, 5));
  }
}
