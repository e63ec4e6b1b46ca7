/*
 * Draws a numeric value as a tagged label beside a vertical axis, on a left area, a right area or
 * both. The text, its width and its ascent are cached by updateMetrics from the axis formatter and
 * the resolved font, and must be refreshed whenever the value or font changes. paint stores the
 * shapes it draws, so contains and the bounds getters only see a label after it has been painted
 * at least once.
 */
package app.chart2;

import app.layout.UiUtil;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.LineStyles;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

/**
 * Represents a numeric axis label.
 */
public final class AxisLabel2 {

  /**
   * text is the formatted value and is always derived from value by updateMetrics; name is only
   * handed back by getName.
   */
  private String name, text;
  private double value;
  private Paint fillPaint, textPaint, borderPaint;
  private Font font;
  private int textWidth, textAscent;
  /**
   * fillShape is the left-side shape and borderShape the right-side shape, both built by paint;
   * each stays null until its side has been painted.
   */
  private Path2D fillShape, borderShape;
  /**
   * gradientFill is kept true exactly when fillPaint is a GradientPaint, which paint relies on
   * when it casts the fill paint.
   */
  private boolean visible, gradientFill;
  private AbstractVerticalAxis axis;

  public AxisLabel2(AbstractVerticalAxis axis, String name, double value,
      Paint text_color, Paint bdr_color, Paint bg_color, Font font) {
    // The axis must be assigned before updateMetrics runs, since both the fallback font and the
    // label text come from it.
    this.axis = axis;
    this.fillShape = this.borderShape = null;
    this.visible = true;
    this.gradientFill = false;
    this.name = name;
    this.value = value;
    this.textPaint = text_color;
    this.borderPaint = bdr_color;
    this.font = font;
    this.setFillPaint(bg_color);
    updateMetrics();
  }

  public String getName() {
    return name;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double val) {
    value = val;
    updateMetrics();
  }

  /** Returns true if this label contains the specified point. */
  public boolean contains(Point pt) {
    // A value outside the axis range is never hit, even if a shape from an earlier paint still
    // covers the point.
    if (value > axis.getMaxValue() || value < axis.getMinValue()) return false;
    if (!visible) return false;
    return fillShape != null && fillShape.contains(pt)
        || borderShape != null && borderShape.contains(pt);
  }

  /** Returns the fill shape bounding rect, with a 2-pixel allowance. */
  public Rectangle getFillBounds() {
    if (fillShape == null) return null;
    Rectangle bounds = fillShape.getBounds();
    if (bounds != null) {
      // The rectangle is cloned and then grown by 2 pixels on every side, so (10, 20, 30, 12)
      // becomes (8, 18, 34, 16).
      bounds = (Rectangle)bounds.clone();
      bounds.x -= 2;
      bounds.width += 4;
      bounds.y -= 2;
      bounds.height += 4;
    }
    return bounds;
  }

  /** Returns the border shape bounding rect, with a 2-pixel allowance. */
  public Rectangle getBorderBounds() {
    if (borderShape == null) return null;
    Rectangle bounds = borderShape.getBounds();
    if (bounds != null) {
      bounds = (Rectangle)bounds.clone();
      bounds.x -= 2;
      bounds.width += 4;
      bounds.y -= 2;
      bounds.height += 4;
    }
    return bounds;
  }

  /** Paints the label. */
  public void paint(Graphics2D g, Rectangle area1, Rectangle area2) {
    // Values of exactly -1 or 0 are not painted, nor are values outside the current axis range.
    if (value == -1 || value == 0 || !visible) return;
    if (value < axis.getMinValue() || value > axis.getMaxValue()) return;
    if (area1 == null && area2 == null) return; // invalid

    int y0 = 0;
    if (area1 != null) y0 = area1.y;
    // When both areas are given, the right area's y is used as the common top.
    if (area2 != null) y0 = area2.y;
    // ascent/2 is integer division: a pixel of 50.0 with ascent 11 gives 50 + 5 - 1 = 54, so the
    // baseline sits about half the text height below the value's pixel.
    int offset = (int)Math.round(axis.valueToPixel(value) + textAscent/2 - 1);
    int centerY = y0 + offset;

    // Make sure the label stays within the axis height
    int height = axis.getBoundsHeight();
    // The bottom clamp runs first and the top clamp last, so on an axis too short for both the top
    // limit of ascent + 2 wins.
    if (offset >= height) centerY = y0 + height - 4;
    if (offset < textAscent + 2) centerY = y0 + textAscent + 2;

    if (area1 != null) {
      // Paint the left side
      int x0 = area1.x + axis.getRightWidth() - textWidth - 9;
      // The text is right-aligned to end 9 pixels left of area1.x + rightWidth; the shape pads it
      // by 2 pixels on each side and runs from ascent above the baseline to 2 below it.
      fillShape = ComponentFactory.createLeftLabelShape(x0 - 2, centerY - textAscent, textWidth + 4, textAscent + 2);
      Paint p = fillPaint;
      if (p == null) p = Color.white;
      // A gradient is passed through UiUtil.offsetPaint with the shape's top-left corner, so it is
      // placed relative to the label.
      if (gradientFill) p = UiUtil.offsetPaint((GradientPaint)p, fillShape.getBounds().x, fillShape.getBounds().y);
      g.setPaint(p);
      g.fill(fillShape);

      p = borderPaint;
      // Without a border paint the outline follows the theme: white on a dark theme, black
      // otherwise.
      if (p == null) p = axis.chart.getTheme().isDark() ? Color.white : Color.black;
      g.setPaint(p);
      g.setStroke(LineStyles.SOLID_LINE);
      g.draw(fillShape);

      p = textPaint;
      if (p == null) p = Color.black;
      g.setPaint(p);
      Font font = this.resolveFont();
      g.setFont(font);
      g.drawString(text, x0, centerY);
    }

    if (area2 != null) {
      // Paint the right side
      int x0 = area2.x + 9;
      // The right side mirrors the left, with the text starting 9 pixels right of area2.x.
      borderShape = ComponentFactory.createRightLabelShape(x0 - 2, centerY - textAscent, textWidth + 4, textAscent + 2);
      Paint p = fillPaint;
      if (p == null) p = Color.white;
      if (gradientFill) p = UiUtil.offsetPaint((GradientPaint)p, borderShape.getBounds().x, borderShape.getBounds().y);
      g.setPaint(p);
      g.fill(borderShape);

      p = borderPaint;
      if (p == null) p = axis.chart.getTheme().isDark() ? Color.white : Color.black;
      g.setPaint(p);
      g.setStroke(LineStyles.SOLID_LINE);
      g.draw(borderShape);

      p = textPaint;
      if (p == null) p = Color.black;
      g.setPaint(p);
      Font font = this.resolveFont();
      g.setFont(font);
      g.drawString(text, x0, centerY);
    }
  }

  final void setFillPaint(Paint pt) {
    fillPaint = pt;
    if (pt instanceof GradientPaint) gradientFill = true;
    else gradientFill = false;
  }

  final void setTextPaint(Paint pt) {
    textPaint = pt;
  }

  final void setBorderPaint(Paint pt) {
    borderPaint = pt;
  }

  final int getTextWidth() {
    return textWidth;
  }

  private Font resolveFont() {
    if (font == null) return axis.getLabelFont();
    else return font;
  }

  final void setFont(Font font) {
    this.font = font;
    // Width and ascent depend on the font, so they are recomputed here; the paint setters need no
    // such refresh.
    updateMetrics();
  }

  final void setVisible(boolean b) {
    visible = b;
  }

  private void updateMetrics() {
    // resolveFont makes a null font fall back to the axis label font.
    FontMetrics fm = UiUtil.getFontMetrics2(resolveFont());
    text = axis.formatLabel(value);
    textAscent = fm.getAscent();
    textWidth = fm.stringWidth(text);
  }
}
