/*
 * Draws a text label ending just left of a stop's time and price, using the strategy's levelFont
 * setting. The font and color are reread on each layout, so a settings change shows on the next
 * layout.
 */
package com.melsanex.platform.jam.strategy;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Marker used to indicate when a stop has been reached.
 *
 */
public final class StopReachedMarker extends TimedFigure
{
  private Text label;
  private InnovatorStrategy strategy;

  /**
   * Construct a new stop reached marker at the specified time and price.
   *
   */
  StopReachedMarker(InnovatorStrategy strategy, long time, float price, String text)
  {
    super(strategy, time, price);
    this.strategy = strategy;
    // The large font is only the starting font; layout replaces it with levelFont before the text
    // is measured.
    this.label = new Text(text, InnovatorStrategy.largeFont);
  }

  @Override
  public synchronized void layout(DrawContext ctx)
  {
    FontInfo font = strategy.getSettings().getFont("levelFont");
    Point2D pt = ctx.translate(time, price);
    label.setFont(font.getFont());
    label.setTextColor(font.getColor());
    label.layout(200);
    // The right edge sits 2 pixels left of the point and the text is centered vertically on it.
    label.setLocation(pt.getX() - label.getWidth()- 2, pt.getY() - label.getHeight()/2);
  }

  @Override
  public synchronized void draw(Graphics2D gc, DrawContext ctx)
  {
    if (label == null) return;
    label.draw(gc);
  }
}
