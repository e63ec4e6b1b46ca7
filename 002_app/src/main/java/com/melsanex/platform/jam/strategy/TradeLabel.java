/*
 * Draws an entry marker: a right-pointing shape left of the entry point and a text label further
 * left. Each ExitMarker built for this entry appends a Fill to fills, and layout averages them by
 * quantity to pick the shape's color, so the color reflects only exits added before the latest
 * layout.
 */
package com.melsanex.platform.jam.strategy;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays text describing the entry into the trade, colored by the average result of its fills.
 *
 */
public final class TradeLabel extends TimedFigure
{
  /**
   * Raw list of Fill objects; entries are cast back to Fill in layout.
   */
  List fills = new ArrayList();
  private Path2D summaryShape;
  private Color fillColor;
  private Text label;
  private InnovatorStrategy strategy;

  public TradeLabel(InnovatorStrategy strategy, long time, float enterPrice, int quantity, String text)
  {
    super(strategy, time, enterPrice);
    this.strategy = strategy;
    this.label = new Text(text, InnovatorStrategy.smallFont);
  }

  @Override
  public void layout(DrawContext ctx)
  {
    Color profitColor = strategy.getSettings().getColor("profitColor");
    Color lossColor = strategy.getSettings().getColor("lossColor");
    Color breakEvenColor = strategy.getSettings().getColor("breakEvenColor");
    int coverPips = strategy.getSettings().getInteger("coverPips");
    FontInfo font = strategy.getSettings().getFont("historyFont");
    
    Point2D pt = ctx.translate(time, price);
    summaryShape = ComponentFactory.createShape((int)pt.getX()-8, (int)pt.getY(), Orientation.RIGHT, Size.MEDIUM);
    fillColor = breakEvenColor;
    float pl = 0;
    int qty = 0;
    for(Object entry : fills)
    {
      Fill fill = (Fill)entry;
      pl += fill.price*fill.quantity;
      qty += fill.quantity;
    }
    // With fills (10, 2) and (-4, 1), pl is 16 over a quantity of 3, rounded to 5.33; no fills
    // gives 0, which keeps the break-even color.
    pl = (qty > 0 ? Util.round(pl/qty, 2) : 0);
    // Same thresholds as ExitMarker: above coverPips is profit, below zero is loss.
    if (pl > coverPips) fillColor = profitColor;
    else if (pl < 0) fillColor = lossColor;
    label.setFont(font.getFont());
    label.layout(50);
    // The label ends 18 pixels left of the point, clearing the shape drawn from x-8.
    label.setLocation(pt.getX() - 18 - label.getWidth(), pt.getY() - label.getHeight()/2);
  }

  @Override
  public void draw(Graphics2D gc, DrawContext ctx)
  {
    if (summaryShape == null) return;
    gc.setStroke(new BasicStroke(1));
    gc.setColor(fillColor);
    gc.fill(summaryShape);
    gc.setColor(ctx.getDefaults().getLineColor());
    gc.draw(summaryShape);
    label.draw(gc);
  }
}
