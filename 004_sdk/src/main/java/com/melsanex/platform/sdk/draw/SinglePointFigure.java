package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.geom.Point2D;

/**
 * A figure anchored at one (time, value) point. Its geometry is laid out relative to the point's
 * pixel location (the graph location); bounds set by a subclass are relative to it as well.
 */
public abstract class SinglePointFigure extends Figure
{
  public void setLocation(long time, double value)
  {
    this.time = time;
    this.value = value;
  }
  public void setLocation(Coordinate c) { setLocation(c.getTime(), c.getValue()); }
  public long getTime() { return time; }
  public double getValue() { return value; }
  /** Where the figure sits relative to the point (above it for TOP, below it for BOTTOM...). */
  public Enums.Position getPosition() { return position; }
  public void setPosition(Enums.Position position) { this.position = position; }
  /** How figures at the same bar stack: upward (ABOVE) or downward (BELOW). */
  public void setStackPolicy(Enums.StackPolicy stackPolicy) { this.stackPolicy = stackPolicy; }

  /**
   * The pixel location of the point on the current scale, or null before the figure met a draw
   * context (the platform passes one to isVisible, layout and contains).
   */
  public Point2D getGraphLocation() { return ctx == null ? null : ctx.translate(time, value); }

  @Override
  public boolean isVisible(DrawContext ctx)
  {
    this.ctx = ctx;
    return true;
  }

  @Override
  public void layout(DrawContext ctx) { this.ctx = ctx; }

  /** Tests the bounds, which are relative to the graph location. */
  @Override
  public boolean contains(double x, double y, DrawContext ctx)
  {
    this.ctx = ctx;
    Point2D p = getGraphLocation();
    return bounds != null && p != null && bounds.contains(x - p.getX(), y - p.getY());
  }

  long time;
  double value;
  Enums.Position position = Enums.Position.TOP;
  Enums.StackPolicy stackPolicy;
  DrawContext ctx;
}
