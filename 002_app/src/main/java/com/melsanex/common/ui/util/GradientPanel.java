/*
 * Panel that paints its background as a two-color linear gradient, or fills an outline with
 * rounded top, bottom or all corners. doLayout rebuilds that outline and a cached paint from the
 * current size, and paintComponent then uses them. Instance colors fall back to class-wide
 * defaults set through the static setters. A flat theme or a disabled gradient drops back to
 * ordinary opaque panel painting.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;

import javax.swing.JPanel;

/**
 * Extends JPanel to provide support for a background with a paint.  Can be a solid color if the start
 * and end colors are the same.
 */
public class GradientPanel extends JPanel {

  public final static Color defaultBackground = new Color(237, 237, 237);

  /**
   * Shared fallbacks for every panel whose own start or end color is null.
   */
  private static Color defaultStartColor;
  private static Color defaultEndColor;
  private boolean gradientEnabled = true;
  protected Shape shape;
  protected Paint paint = null;
  protected Color startColor, endColor;
  private Enums.GradientType gradientType;
  private Enums.Round round = Enums.Round.NONE;

  public GradientPanel() { this(Enums.GradientType.DIAGONAL); }

  private GradientPanel(Enums.GradientType type) {
    setLayout(new GridBagLayout());
    setCursor(Cursor.getDefaultCursor());
    gradientType = type;
  }

  final public void setRound(Enums.Round round) {
    this.round = round;
    updateShape();
    // Only a rectangular panel is opaque, so areas outside a rounded outline show whatever lies
    // behind the panel.
    setOpaque(round == Enums.Round.NONE);
  }

  @Override
  protected void paintComponent(final Graphics graphics) {

    // The flat theme overrides every other setting and forces the fixed default background.
    if (CommonUtils.isFlatTheme()) {
      setBackground(defaultBackground);
      setOpaque(true);
      super.paintComponent(graphics);
      return;
    }

    if (!gradientEnabled) {
      setOpaque(true);
      super.paintComponent(graphics);// no gradient
      return;
    }

    final Graphics2D g2d = (Graphics2D) graphics;
    g2d.setPaint(getPaint());

    // Rounded panels, and panels missing a color, fill the shape with the paint cached by the last
    // doLayout. Only rectangular panels rebuild the gradient at paint time, so it always spans the
    // current size.
    if (round != Enums.Round.NONE || getStartColor() == null || getEndColor() == null) {
      g2d.fill(shape);
    }
    else {
      switch (gradientType) {
        // HORIZONTAL runs the gradient from the top edge down to the bottom, VERTICAL runs it from
        // left to right, and the default runs corner to corner.
        case HORIZONTAL:
          g2d.setPaint(new GradientPaint(0, 0, getStartColor(), 0, getHeight(), getEndColor()));
          break;
        case VERTICAL:
          g2d.setPaint(new GradientPaint(0, 0, getStartColor(), getWidth(), 0, getEndColor()));
          break;
        default: // DIAGONAL
          g2d.setPaint(new GradientPaint(0, 0, getStartColor(), getWidth(), getHeight(), getEndColor()));
      }
      g2d.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  protected Paint getPaint() {
    return paint;
  }

  protected void updatePaint() {
    // With either color missing, the previous paint is kept unchanged.
    if (getStartColor() == null || getEndColor() == null) return;
    switch (gradientType) {
      case HORIZONTAL:
        paint = new GradientPaint(0, 0, getStartColor(), 0, getHeight(), getEndColor());
        break;
      case VERTICAL:
        paint = new GradientPaint(0, 0, getStartColor(), getWidth(), 0, getEndColor());
        break;
      default:
        paint = new GradientPaint(0, 0, getStartColor(), getWidth(), getHeight(), getEndColor());
        break;
    }
  }

  private Color getStartColor() {
    // Fall back to the static if we do not have the colors set
    if (startColor == null) return defaultStartColor;
    return startColor;
  }

  private Color getEndColor() {
    // Fall back to the static if we do not have the colors set
    if (endColor == null) return defaultEndColor;
    return endColor;
  }

  @Override
  public void doLayout() {
    // Shape and paint are rebuilt before the children are laid out, because both are computed from
    // the size just assigned.
    updateShape();
    updatePaint();
    super.doLayout();
  }

  private void updateShape() {
    Path2D path = null;
    int w = getWidth();
    int h = getHeight();
    // Corners are quadratic curves reaching 5 to 8 pixels. For BOTH on a 100 by 40 panel, the
    // outline starts at (8, 0), curves to (0, 8), runs down to (0, 32) and continues around. NONE
    // leaves path null, which falls back to the full rectangle below.
    switch (round) {
      case TOP:
        path = new Path2D.Double();
        path.moveTo(0, h);
        path.lineTo(0, 5.);
        path.quadTo(0, 0, 5., 0);

        path.lineTo(w - 8 + 3, 0);
        path.quadTo(w, 0, w, 6.);
        path.lineTo(w, h);
        path.closePath();
        break;
      case BOTTOM:
        path = new Path2D.Double();
        path.moveTo(0, 0);
        path.lineTo(0, h - 8 + 3);
        path.quadTo(0, h, 6., h);

        path.lineTo(w - 8, h);
        path.quadTo(w, h, w, h - 8);
        path.lineTo(w, 0);
        path.closePath();
        break;
      case BOTH:
        path = new Path2D.Double();
        path.moveTo(8, 0);
        path.quadTo(0, 0, 0, 8);
        path.lineTo(0, h - 8);
        path.quadTo(0, h, 8, h);
        path.lineTo(w - 8, h);
        path.quadTo(w, h, w, h - 8);
        path.lineTo(w, 8);
        path.quadTo(w, 0, w - 8, 0);
        path.closePath();
        break;
    }
    this.shape = path;
    if (shape == null) shape = new Rectangle(0, 0, w, h);
  }

  final public void disableGradient(final boolean disable) {
    gradientEnabled = false;
  }

  public static void setDefaultStartColor(Color defaultStartColor) { GradientPanel.defaultStartColor = defaultStartColor; }

  public static void setDefaultEndColor(Color defaultEndColor) { GradientPanel.defaultEndColor = defaultEndColor; }
}
