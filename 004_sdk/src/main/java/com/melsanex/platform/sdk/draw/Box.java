/*
 * Draws a rectangle between two corners given in time and value. Each layout maps the corners to
 * pixels through the DrawContext and stores the normalized rectangle as the bounds. draw lays out
 * again before painting, fills first and then outlines, so the outline sits on top of the fill.
 */
package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A rectangle between two (time, value) corners, outlined in the path style and optionally filled. */
public class Box extends Figure
{
  public Box(long startTime, double startValue, long endTime, double endValue, PathInfo path)
  {
    this.startTime = startTime;
    this.startValue = startValue;
    this.endTime = endTime;
    this.endValue = endValue;
    this.path = path;
  }

  /** Fills the box with a translucent shade of the color; null leaves it empty. */
  public void setFillColor(Color fillColor) { this.fillColor = fillColor; }

  @Override
  public void layout(DrawContext ctx)
  {
    Point2D p1 = ctx.translate(startTime, startValue), p2 = ctx.translate(endTime, endValue);
    // min and abs keep the width and height non-negative whatever the corner order, e.g. p1
    // (50,20) and p2 (10,80) give x 10, y 20, width 40, height 60.
    Rectangle2D r = new Rectangle2D.Double(Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()), Math.abs(p2.getX() - p1.getX()), Math.abs(p2.getY() - p1.getY()));
    setBounds(r);
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    // Laying out again on every draw keeps the bounds in step with the context's current mapping.
    layout(ctx);
    if (fillColor != null)
    {
      // getAlphaFill replaces the colour's own alpha with 100, so the fill is always translucent.
      g.setColor(Util.getAlphaFill(fillColor));
      g.fill(bounds);
    }
    if (path != null && path.isEnabled())
    {
      // Falls back to the context's default line colour when the path has none.
      g.setColor(path.getColor() != null ? path.getColor() : ctx.getDefaults().getLineColor());
      g.setStroke(ctx.isSelected() ? path.getSelectedStroke() : path.getStroke());
      g.draw(bounds);
    }
  }

  private long startTime;
  private double startValue;
  private long endTime;
  private double endValue;
  private PathInfo path;
  private Color fillColor;
}
