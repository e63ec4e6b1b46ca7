/*
 * Component that draws an image or icon unscaled at its top-left corner. It pins its minimum,
 * preferred and maximum sizes to that image's size.
 */
package com.melsanex.common.ui.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import app.api.ImageCache;

/**
 * An image viewer that can display an image or an icon.  Can take a string
 * path to an img, an actual java.awt.Image, or an ImageIcon.
 */
public class ImageViewer extends JComponent {

  private Image image;
  private ImageIcon icon;

  public ImageViewer(final String resourcePath) {
    setImage(ImageCache.loadBufferedImage(resourcePath));
  }

  public ImageViewer(final Image image) {
    setImage(image);
  }

  public ImageViewer(final ImageIcon icon) {
    this.icon = icon;
    Dimension size = new Dimension(this.icon.getIconWidth(), this.icon.getIconHeight());
    setMinimumSize(size);
    setMaximumSize(size);
    setPreferredSize(size);
  }

  final public void setImage(final Image image) {
    this.image = image;
    // Dimensions are read with a null observer, and Image reports -1 for a width or height that is
    // not yet known.
    Dimension size = new Dimension(this.image.getWidth(null), this.image.getHeight(null));
    setMinimumSize(size);
    setMaximumSize(size);
    setPreferredSize(size);
  }

  @Override
  protected void paintComponent(final java.awt.Graphics graphics) {
    Graphics2D g2d = (Graphics2D) graphics;
    if (this.image != null) g2d.drawImage(this.image, 0, 0, null);
    // When both an image and an icon are set, the icon is drawn over the image at the same origin.
    if (this.icon != null) g2d.drawImage(icon.getImage(), 0, 0, null);
  }

  @Override
  public String toString() {
    return "Image::" + image;
  }
}
