/*
 * A glass-pane overlay that draws one optional image at a movable point and repaints only the
 * affected areas. The blocksMouse flag decides whether the pane claims mouse points through
 * contains.
 */
package com.melsanex.common.ui.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;

public class MWGlassPane extends JComponent {
  private Image image;
  private Point location;
  /**
   * When false, contains reports no point as inside, so the overlay does not take mouse events.
   */
  public boolean blocksMouse  = false;
  public Window parentWindow;

  public MWGlassPane(Window parentWindow) {
    this.parentWindow = parentWindow;
  }

  /**
   * Repaints the old image's area before swapping the image, so the previous drawing gets erased.
   * Setting null also clears the location.
   */
  public final void setImage(Image image) {
    if (this.image != null && location != null)
      repaint(new Rectangle(location.x, location.y, this.image.getWidth(null), this.image.getHeight(null)));

    this.image = image;

    if (image == null) location = null;
  }

  /**
   * Does nothing until an image is set. Repaints the union of the old and new areas: moving a
   * 10×10 image from (0,0) to (5,0) repaints (0,0,15,10).
   */
  public final void setImageLocation(Point location) {
    if (image == null)
      return;

    Rectangle bounds = new Rectangle(location.x, location.y, image.getWidth(null), image.getHeight(null));
    if (this.location != null)
      bounds = bounds.union(new Rectangle(this.location.x, this.location.y, image.getWidth(null), image.getHeight(null)));

    this.location = location;
    repaint(bounds);
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (image != null && location != null)
      g.drawImage(image, location.x, location.y, null);
  }

  /**
   * Ignores the coordinates; the answer depends only on blocksMouse.
   */
  @Override
  public boolean contains(int x, int y) {
    return blocksMouse;
  }

  public final void setBlocksMouse(boolean b) {
    blocksMouse = b;
  }

}
