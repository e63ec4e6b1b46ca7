/*
 * Draws a fixed-size dock button that follows its UiAction model when one is set, or its own icon
 * otherwise. paintComponent fills a hover, pressed or checked background, then centres the icon,
 * grayed when either the button or its model is disabled.
 */
package com.melsanex.common.ui.dock;

import actions.UiAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ImageButton;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.ImageIcon;

public class DockIconButton2 extends ImageButton {

  public DockIconButton2(UiAction ti) {
    super();
    setModel(ti);
    // Minimum, preferred and maximum sizes are all 24x22, so a layout can neither stretch nor
    // shrink the button.
    setMinimumSize(new Dimension(24, 22));
    setPreferredSize(new Dimension(24, 22));
    setMaximumSize(new Dimension(24, 22));
  }

  public DockIconButton2(ImageIcon icon) {
    super(icon);
    setMinimumSize(new Dimension(24, 22));
    setPreferredSize(new Dimension(24, 22));
    setMaximumSize(new Dimension(24, 22));
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    Dimension d = getSize();
    boolean enabled = isEnabled();
    if (model != null && !model.isEnabled()) enabled = false;
    Image img = null;
    Stroke oldStroke = g2.getStroke();
    // Hover wins over pressed, and neither is drawn while disabled; the fill stops one pixel above
    // the bottom edge.
    if (hovered && enabled) {
      g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f));
      g2.setColor(DockThemeStyles.getMediumBorder());
      g2.fill(new Rectangle(0, 0, d.width, d.height-1));
    } else if (pressed && enabled) {
      g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f));
      g2.setColor(DockThemeStyles.getLightBorder());
      g2.fill(new Rectangle(0, 0, d.width, d.height-1));
    }
    if (model != null) {
      ImageIcon icon = model.getIcon();
      if (icon != null) {
        img = icon.getImage();
      }
      // Drawn after the hover fill, so for a checkable visible model this fill decides the final
      // colour, using the soft colour when idle.
      if (model.isCheckable() && model.isVisible2()) {
        Rectangle r = new Rectangle(0, 0, d.width, d.height-1);
        if (hovered) g2.setColor(DockThemeStyles.getMediumBorder());
        else if (pressed) g2.setColor(DockThemeStyles.getLightBorder());
        else g2.setColor(DockThemeStyles.getSoftBorder());
        g2.fill(r);
      }
    } else {
      if (icon != null) img = icon.getImage();
    }
    if (img != null) {
      int w = img.getWidth(null);
      int h = img.getHeight(null);
      if (!enabled) img = CommonUtils.grayscale(img);
      // Centred by halving the spare space, e.g. a 16x16 image in 24x22 lands at (4,3).
      g2.drawImage(img, (d.width-w)/2, (d.height-h)/2, null);
    }
    // Restores the stroke set above so later painting with this Graphics is unaffected.
    g2.setStroke(oldStroke);
  }
}
