package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A text box used inside figures: text in a font with insets, an optional background and border
 * (a rectangle, or a circle with the CIRCLE outline), placed at a pixel location. A single line
 * box keeps its text on one line; otherwise lines break at '\n' and wrap to the layout width.
 */
public class Text
{
  public Text(String text, Font font)
  {
    this(text, font, new Insets(1, 3, 1, 3), true);
  }

  public Text(String text, Font font, Insets insets, boolean singleLine)
  {
    this.text = text == null ? "" : text;
    this.font = font;
    this.insets = insets == null ? new Insets(0, 0, 0, 0) : insets;
    this.singleLine = singleLine;
    measure();
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text == null ? "" : text; measure(); }
  public void setFont(Font font) { this.font = font; measure(); }
  /** Takes the given font for the text (ignored when null) and measures the box again. */
  public void adjustFont(Font font) { if (font != null) setFont(font); }
  public Color getTextColor() { return textColor; }
  public void setTextColor(Color textColor) { this.textColor = textColor; }
  /** The fill behind the text; null leaves it transparent. */
  public void setBackground(Color background) { this.background = background; }
  /** The border color; null draws the border in the text color. */
  public void setBorderColor(Color borderColor) { this.borderColor = borderColor; }
  public void setShowBorder(boolean showBorder) { this.showBorder = showBorder; }
  public void setShowOutline(boolean showOutline) { this.showOutline = showOutline; }
  /** The shape of the box; CIRCLE draws it as a circle around the text. */
  public void setOutline(Enums.TextOutline outline) { this.outline = outline; measure(); }

  /** Lays the text out to the given width in pixels; wrapped lines fit within it. */
  public void layout(int width)
  {
    this.width = width;
    compact = false;
    measure();
  }

  /** Shrinks the box to the width of its longest line. */
  public void compact()
  {
    compact = true;
    measure();
  }

  public void setLocation(double x, double y) { this.x = x; this.y = y; }
  /** Centers the box on the point. */
  public void setCenter(Point2D p) { setLocation(p.getX() - w / 2, p.getY() - h / 2); }
  public double getX() { return x; }
  public double getY() { return y; }
  public double getMaxX() { return x + w; }
  public double getWidth() { return w; }
  public double getHeight() { return h; }
  public Rectangle2D getBounds() { return new Rectangle2D.Double(x, y, w, h); }
  public boolean contains(double px, double py) { return shape().contains(px, py); }

  public void draw(Graphics2D g)
  {
    Shape s = shape();
    if (background != null)
    {
      g.setColor(background);
      g.fill(s);
    }
    Color tc = textColor != null ? textColor : Color.BLACK;
    if (showBorder || showOutline)
    {
      g.setColor(borderColor != null ? borderColor : tc);
      g.draw(s);
    }
    if (font != null) g.setFont(font);
    g.setColor(tc);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    double lh = lineHeight();
    double ascent = font == null ? lh * 0.8 : font.getLineMetrics("Xg", FRC).getAscent();
    double ty = y + (h - lh * lines.size()) / 2 + ascent;
    for (String line : lines)
    {
      double lw = stringWidth(line);
      // Lines are centered in the box.
      g.drawString(line, (float)(x + (w - lw) / 2), (float)ty);
      ty += lh;
    }
  }

  private Shape shape()
  {
    if (outline == Enums.TextOutline.CIRCLE) return new Ellipse2D.Double(x, y, w, h);
    return new Rectangle2D.Double(x, y, w, h);
  }

  /** Breaks the text into lines and sizes the box. */
  private void measure()
  {
    lines = new ArrayList<>();
    int avail = width - insets.left - insets.right;
    if (singleLine) lines.add(text.replace('\n', ' '));
    else
    {
      for (String para : text.split("\n", -1))
      {
        if (width <= 0) { lines.add(para); continue; }
        StringBuilder cur = new StringBuilder();
        for (String word : para.split(" "))
        {
          String next = cur.length() == 0 ? word : cur + " " + word;
          if (cur.length() > 0 && stringWidth(next) > avail)
          {
            lines.add(cur.toString());
            cur = new StringBuilder(word);
          }
          else cur = new StringBuilder(next);
        }
        lines.add(cur.toString());
      }
    }
    double maxLine = 0;
    for (String line : lines) maxLine = Math.max(maxLine, stringWidth(line));
    w = (compact || width <= 0 ? maxLine : width - insets.left - insets.right) + insets.left + insets.right;
    h = lineHeight() * lines.size() + insets.top + insets.bottom;
    // A circle is as wide as it is high, and large enough to hold the text.
    if (outline == Enums.TextOutline.CIRCLE) w = h = Math.max(w, h);
  }

  private double stringWidth(String s) { return font == null ? s.length() * 7 : font.getStringBounds(s, FRC).getWidth(); }
  private double lineHeight() { return font == null ? 12 : font.getLineMetrics("Xg", FRC).getHeight(); }

  private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

  private String text;
  private Font font;
  private Insets insets;
  private boolean singleLine;
  private Color textColor;
  private Color background;
  private Color borderColor;
  private boolean showBorder = true;
  private boolean showOutline;
  private Enums.TextOutline outline;
  private int width;
  private boolean compact = true;
  private List<String> lines = new ArrayList<>();
  private double x, y, w, h;
}
