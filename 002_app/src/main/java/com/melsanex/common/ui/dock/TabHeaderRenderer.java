/*
 * Paints MultiSplitPane dividers. The divider being dragged, when resizing is not live, gets a
 * translucent fill; any other divider gets the panel background with a header-coloured line on one
 * edge and a gray line on the opposite edge. When the theme names a resize image, that image is
 * drawn centred on the divider.
 */
package com.melsanex.common.ui.dock;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import app.api.ImageCache;
import com.melsanex.common.CommonUtils;
import multisplit.Divider;

final class TabHeaderRenderer extends DockRenderer
{
  /**
   * The container is not stored; owner comes from setOwner, which must run before paint.
   */
  TabHeaderRenderer(MultiSplitPane container)
  {
  }

  public final void paint(Graphics g, Divider divider)
  {
    Rectangle bounds = divider.getBounds();

    Graphics2D g2 = (Graphics2D)g;

    if (divider == owner.getDragDivider() && !owner.isLiveResize())
    {
      // draw the drag position
      g2.setColor(DockThemeStyles.getTranslucentBorder());
      g2.fill(bounds);
    }
    else
    {
      g2.setColor(DockThemeStyles.getPanelBackground());
      g2.fill(bounds);
      if (divider.isRowDivider())
      {
        g2.setColor(DockThemeStyles.getPanelHeader());
        g2.drawLine(bounds.x, bounds.y, bounds.x, (int)bounds.getMaxY());
      
        g2.setColor(DockThemeStyles.getGrayColor());
        g2.drawLine((int)bounds.getMaxX() - 1, bounds.y, (int)bounds.getMaxX() - 1, (int)bounds.getMaxY());
      }
      else
      {
        g2.setColor(DockThemeStyles.getPanelHeader());
        g2.drawLine(bounds.x, bounds.y, (int)bounds.getMaxX(), bounds.y);

        g2.setColor(DockThemeStyles.getGrayColor());
        g2.drawLine(bounds.x, (int)bounds.getMaxY() - 1, (int)bounds.getMaxX(), (int)bounds.getMaxY() - 1);
      }
    }

    String imageLocation = DockThemeStyles.getResizeHorizontalImagePath();
    if (!CommonUtils.isBlank(imageLocation))
    {
      Image img = ImageCache.loadBufferedImage(imageLocation);
      // Row dividers use the vertical image; the horizontal path only decides whether any image is
      // drawn.
      if (divider.isRowDivider()) img = ImageCache.loadBufferedImage(DockThemeStyles.getResizeVerticalImagePath());

      int imageW = img.getWidth(null);
      int imageH = img.getHeight(null);
      int offsetX = bounds.x;
      int offsetY = bounds.y;

      // Centres only along an axis where the image is smaller. For example, a width of 9 and an
      // image width of 5 give an offset of 4 - 2 = 2.
      if (imageW < bounds.width) offsetX += bounds.width / 2 - imageW / 2;
      if (imageH < bounds.height) offsetY += bounds.height / 2 - imageH / 2;
      g2.drawImage(img, offsetX, offsetY, null);
    }
  }

  TabHeaderRenderer(MultiSplitPane container, byte b1)
  {
    this(container);
  }

}
