/*
 * A transparent panel, laid out with GridBagLayout, that paints an anti-aliased rounded outline
 * around its bounds.
 */
package com.melsanex.common.ui.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class RoundedPanel extends JPanel {
  /**
   * Stroke width for the outline, in pixels.
   */
  private int strokeWidth = 1;
  private Color color = Color.BLACK;
  private boolean filled = false;
  /**
   * Horizontal and vertical arc diameters of the corners.
   */
  private Dimension arcSize = new Dimension(8, 8);
  private int padding = 5;
  private int spacing = 4;
  private int alpha = 150;

  /**
   * Starts non-opaque, so only the outline is painted unless setOpaque(true) is called later.
   */
  public RoundedPanel() {
    super(new GridBagLayout());
    setOpaque(false);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    int width = getWidth();
    int height = getHeight();

    Color color = new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), alpha);
    Graphics2D graphics = (Graphics2D)g;

    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    if (isOpaque()) {
      graphics.setColor(getBackground());
      // The width and height are reduced by 1 so the right and bottom edges fall inside the
      // component's bounds.
      graphics.fillRoundRect(0, 0, width - 1, height - 1, arcSize.width, arcSize.height);
    }

    graphics.setColor(Color.DARK_GRAY);
    graphics.setStroke(new BasicStroke(strokeWidth));
    graphics.drawRoundRect(0, 0, width - 1, height - 1, arcSize.width, arcSize.height);
    // The stroke on the shared Graphics is reset so later painting does not inherit strokeWidth.
    graphics.setStroke(new BasicStroke());
  }
}
