/*
 * Swing component that tiles a background image over its whole area and draws an optional overlay
 * image on top with adjustable opacity. loadOverlay sets the overlay and sizes the component to
 * fit it, and setOverlayAlpha sets the opacity that the next paint uses.
 */
package app.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;

import javax.swing.JComponent;

public final class ImagePanel extends JComponent
{
  public ImagePanel()
  {
    m_background = app.api.ImageCache.loadBufferedImage("images/function/transparent_bg.png");
    setPreferredSize(new Dimension(250, 100));
  }

  @Override
  protected final void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g;
    int bgWidth = m_background.getWidth(null);
    int bgHeight = m_background.getHeight(null);

    int width = getWidth();
    int height = getHeight();
    // Tiles start at the origin and step by the tile size, so the last row and column can be
    // clipped at the edge.
    for (int y = 0; y < height; y += bgHeight) 
    {
      for (int x = 0; x < width; x += bgWidth)
        g2.drawImage(m_background, x, y, null);
    }
    if (m_image == null) {
      return;
    }
    Composite comp = g2.getComposite();
    // Rule 3 is SRC_OVER; the earlier composite is restored afterwards so later painting on this
    // Graphics is not faded.
    g2.setComposite(AlphaComposite.getInstance(3, m_alpha));
    g2.drawImage(m_image, 0, 0, null);
    g2.setComposite(comp);
  }

  public final void loadOverlay(File file)
  {
    m_image = app.api.ImageCache.loadBufferedImage(file.getAbsolutePath());
    if (m_image == null) {
      return;
    }
    int iw = m_image.getWidth(null); int ih = m_image.getHeight(null);
    // Preferred and minimum size are capped at 550 by 250, so an 800 by 120 image gives 550 by
    // 120.
    if (iw > 550) iw = 550;
    if (ih > 250) ih = 250;
    Dimension dim = new Dimension(iw, ih);
    setPreferredSize(dim);
    setMinimumSize(dim);
  }

  public final void setOverlayAlpha(float alpha)
  {
    m_alpha = alpha;
  }

  private float m_alpha = 1;
  private Image m_background;
  private Image m_image;
}
