package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** A straight line between two points, optionally extended to the right and labelled. */
public class Line extends Figure
{
  public Line(Coordinate start, Coordinate end)
  {
    this.start = start;
    this.end = end;
  }

  /** A line styled by the path settings (color and stroke). */
  public Line(Coordinate start, Coordinate end, PathInfo path)
  {
    this(start, end);
    this.path = path;
    if (path != null)
    {
      color = path.getColor();
      stroke = path.getStroke();
    }
  }

  public long getEndTime() { return end.getTime(); }
  public double getEndValue() { return end.getValue(); }
  /** Moves the end of the line. */
  public void setEnd(long time, double value) { end = new Coordinate(time, value); }
  public Color getColor() { return color; }
  public void setColor(Color color) { this.color = color; }
  public void setStroke(Stroke stroke) { this.stroke = stroke; }
  /** Continues the line past its end by this many bars, on the same slope. */
  public void setExtendRight(int bars) { this.extendRight = bars; }
  /** Shows the text at the middle of the line. */
  public void setText(String text, Font font) { this.text = text == null ? null : new Text(text, font); }

  @Override
  public void layout(DrawContext ctx)
  {
    Point2D p1 = ctx.translate(start.getTime(), start.getValue());
    Point2D p2 = ctx.translate(end.getTime(), end.getValue());
    double x2 = p2.getX(), y2 = p2.getY();
    if (extendRight > 0 && p2.getX() != p1.getX())
    {
      double slope = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
      x2 += extendRight * ctx.getBarWidth();
      y2 = p1.getY() + slope * (x2 - p1.getX());
    }
    line = new Line2D.Double(p1.getX(), p1.getY(), x2, y2);
    if (text != null) text.setCenter(new Point2D.Double((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2));
  }

  @Override
  public void draw(Graphics2D g, DrawContext ctx)
  {
    layout(ctx);
    boolean enabled = path == null || path.isEnabled();
    if (enabled)
    {
      g.setColor(color != null ? color : ctx.getDefaults().getLineColor());
      g.setStroke(ctx.isSelected() && path != null ? path.getSelectedStroke() : stroke != null ? stroke : new BasicStroke(1f));
      g.draw(line);
    }
    if (text != null) text.draw(g);
  }

  /** A point within 4 pixels of the line hits it. */
  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    if (line == null) layout(ctx);
    return line.ptSegDist(x, y) < 4;
  }

  private Coordinate start;
  private Coordinate end;
  private PathInfo path;
  private Color color;
  private Stroke stroke;
  private int extendRight;
  private Text text;
  private Line2D line;
}
