package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A text label next to a point: above it (TOP), below it (BOTTOM) or right of it, moved by a
 * number of bars and pixels, with an optional line from the point to the label.
 */
public class Label extends SinglePointFigure
{
  public Label(String text, Font font, Color textColor, Color background)
  {
    this.text = new Text(text, font);
    this.text.setTextColor(textColor);
    this.text.setBackground(background);
  }

  public void setShowLine(boolean showLine) { this.showLine = showLine; }
  /** Moves the label right by this many bars. */
  public void setOffset(int bars) { this.offsetBars = bars; }
  /** Pixels between the point and the label. */
  public void setOffsetPixels(int offsetPixels) { this.offsetPixels = offsetPixels; }

  @Override
  public void layout(DrawContext ctx)
  {
    super.layout(ctx);
    double dx = offsetBars * ctx.getBarWidth();
    double w = text.getWidth(), h = text.getHeight();
    if (position == Enums.Position.TOP) text.setLocation(dx - w / 2, -offsetPixels - h);
    else if (position == Enums.Position.BOTTOM) text.setLocation(dx - w / 2, offsetPixels);
    else text.setLocation(dx + offsetPixels, -h / 2);
    setBounds(text.getBounds());
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    Point2D p = getGraphLocation();
    if (p == null) return;
    layout(ctx);
    // the transform is given back as it was: a point off the value scale (NaN) cannot be translated back
    AffineTransform t = g.getTransform();
    g.translate(p.getX(), p.getY());
    try
    {
      if (showLine)
      {
        double ex = text.getX() + text.getWidth() / 2;
        double ey = position == Enums.Position.TOP ? text.getY() + text.getHeight() : position == Enums.Position.BOTTOM ? text.getY() : text.getY() + text.getHeight() / 2;
        if (position != Enums.Position.TOP && position != Enums.Position.BOTTOM) ex = text.getX();
        g.setColor(text.getTextColor() != null ? text.getTextColor() : ctx.getDefaults().getLineColor());
        g.draw(new Line2D.Double(0, 0, ex, ey));
      }
      text.draw(g);
    }
    finally
    {
      g.setTransform(t);
    }
  }

  private Text text;
  private boolean showLine = true;
  private int offsetBars;
  private int offsetPixels = 5;
}
