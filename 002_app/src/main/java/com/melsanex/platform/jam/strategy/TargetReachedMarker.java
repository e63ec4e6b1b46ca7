/*
 * Draws the number of a reached target level, circled, at the target's time and price, with an
 * optional detail text to its left. Both texts take the strategy's levelFont on each layout. When
 * an exit marker has already put the same bar time in pendingBars, the level label is moved left
 * of its centered spot.
 */
package com.melsanex.platform.jam.strategy;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Point2D;

/**
 * Marker used to indicate when a target has been reached.
 *
 */
public final class TargetReachedMarker extends TimedFigure
{
  private Text levelLabel;
  private Text detailLabel;
  private InnovatorStrategy strategy;

  /**
   * Construct a new target reached marker at the specified time and price.
   *
   */
  TargetReachedMarker(InnovatorStrategy strategy, long time, float price, int level)
  {
    this(strategy, time, price, level, null);
  }

  /**
   * Construct a new target reached marker at the specified time and price.
   *
   */
  TargetReachedMarker(InnovatorStrategy strategy, long time, float price, int level, String detail)
  {
    super(strategy, time, price);
    this.strategy = strategy;
    this.levelLabel = new Text(level+"", InnovatorStrategy.largeFont, new Insets(1,3,1,3), true);
    levelLabel.setOutline(Enums.TextOutline.CIRCLE);
    // A null or empty detail leaves detailLabel null, and layout and draw then skip it.
    if (!Util.isEmpty(detail))
    {
      this.detailLabel = new Text(detail, InnovatorStrategy.largeFont);
    }
  }

  @Override
  public synchronized void layout(DrawContext ctx)
  {
    Point2D pt = ctx.translate(time, price);
    FontInfo font = strategy.getSettings().getFont("levelFont");
    levelLabel.setFont(font.getFont());
    levelLabel.setTextColor(font.getColor());
    levelLabel.layout(50);
    levelLabel.setCenter(pt);
    // Shifts left by half the label's width plus 2 pixels; for a 20-pixel-wide label the x moves
    // 12 pixels left.
    if (strategy.pendingBars.contains(time)) levelLabel.setLocation(levelLabel.getX() - levelLabel.getWidth()/2-2, levelLabel.getY());
    if (detailLabel != null)
    {
      detailLabel.setFont(font.getFont());
      detailLabel.setTextColor(font.getColor());
      detailLabel.layout(200);
      // Uses the level label's final x, so it follows the shift above; its right edge lands 8
      // pixels left of the level label.
      detailLabel.setLocation(levelLabel.getX() - detailLabel.getWidth() - 8, pt.getY() - detailLabel.getHeight()/2);
    }
  }

  @Override
  public synchronized void draw(Graphics2D gc, DrawContext ctx)
  {
    levelLabel.draw(gc);
    if (detailLabel != null) detailLabel.draw(gc);
  }
}
