package com.melsanex.platform.sdk.draw;

import com.melsanex.platform.sdk.common.DrawContext;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Something a study draws on its plot. The platform calls layout when the scale changes, then
 * draw; contains answers hit tests in pixels.
 */
public abstract class Figure
{
  /** Works out the figure's pixel geometry for the current scale. */
  public void layout(DrawContext ctx) {}
  public void draw(Graphics2D gc, DrawContext ctx) {}
  /** True when the pixel point hits the figure; by default, when it lies within the bounds. */
  public boolean contains(double x, double y, DrawContext ctx) { return bounds != null && bounds.contains(x, y); }
  public boolean isVisible(DrawContext ctx) { return true; }
  /** The pixel bounds laid out by the figure, used by the default hit test. */
  public void setBounds(Rectangle2D bounds) { this.bounds = bounds; }

  Rectangle2D bounds;
}
