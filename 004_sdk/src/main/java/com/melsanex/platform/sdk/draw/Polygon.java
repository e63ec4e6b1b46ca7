/*
 * Turns (time, value) points into a closed pixel path and paints it as a shaded fill and an
 * outline. Each draw lays the path out again through the draw context, so it follows scale
 * changes. Layout also sets the bounds; contains lays out only when no path exists yet.
 */
package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/** A closed polygon through (time, value) points, filled and/or outlined. */
public class Polygon extends Figure
{
  public Polygon(Coordinate... points) { this.points = points; }

  public void setShowOutline(boolean showOutline) { this.showOutline = showOutline; }
  public void setShowFill(boolean showFill) { this.showFill = showFill; }
  /** The fill is drawn as a translucent shade of this color. */
  public void setFillColor(Color fillColor) { this.fillColor = fillColor; }

  @Override
  public void layout(DrawContext ctx)
  {
    path = new Path2D.Double();
    // The first point starts the path and each later point adds an edge; closePath adds the edge
    // back to the first, so three points give a triangle.
    for (int i = 0; i < points.length; i++)
    {
      Point2D p = ctx.translate(points[i].getTime(), points[i].getValue());
      if (i == 0) path.moveTo(p.getX(), p.getY()); else path.lineTo(p.getX(), p.getY());
    }
    path.closePath();
    setBounds(path.getBounds2D());
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    layout(ctx);
    if (showFill && fillColor != null)
    {
      g.setColor(Util.getAlphaFill(fillColor));
      g.fill(path);
    }
    if (showOutline)
    {
      g.setColor(fillColor != null ? fillColor : ctx.getDefaults().getLineColor());
      // Selection thickens the outline from 1 to 2 pixels.
      g.setStroke(new BasicStroke(ctx.isSelected() ? 2f : 1f));
      g.draw(path);
    }
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    if (path == null) layout(ctx);
    // Tests the enclosed area, so a point inside hits even when fill and outline are both off.
    return path.contains(x, y);
  }

  private Coordinate[] points;
  private boolean showOutline = true;
  private boolean showFill = true;
  private Color fillColor;
  private Path2D.Double path;
}
