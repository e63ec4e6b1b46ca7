package com.melsanex.platform.jam.strategy;

import com.melsanex.platform.sdk.common.DrawContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Marker used to indicate when a break even is triggered.
 *
 */
public final class BreakEvenMarker extends TimedFigure
{
  private Shape circle;
  private Color color;
  private InnovatorStrategy strategy;

  /**
   * Construct a new break even marker at the specified time and price
   *
   */
  BreakEvenMarker(InnovatorStrategy strategy, long time, float price)
  {
    super(strategy, time, price);
    this.strategy = strategy;
  }

  @Override
  public synchronized void layout(DrawContext ctx)
  {
    // Layout runs the translation again so the circle follows scrolling and zooming.
    Point2D pt = ctx.translate(time, price);
    // The circle is 10 pixels across, centred on the point, so its corner is 5 pixels up and left.
    Ellipse2D circle = new Ellipse2D.Double(pt.getX() - 5, pt.getY() - 5, 10, 10);
    this.circle = circle;
    // The color is read on every layout, so a settings change shows on the next layout.
    this.color = strategy.getSettings().getColor("breakEvenColor");
  }

  @Override
  public synchronized void draw(Graphics2D gc, DrawContext ctx)
  {
    // Nothing is drawn until layout has run at least once.
    if (circle == null) return;
    gc.setColor(color);
    gc.fill(circle);
    gc.setColor(ctx.getDefaults().getLineColor());
    gc.draw(circle);
  }
}
