/*
 * Draws the exit of a trade on the chart: a dashed connector from the entry label's point to the
 * exit point, a left-pointing shape colored by the exit's result, and a text label to its right.
 * Building one also records a Fill on the entry label, which is how TradeLabel gets the results it
 * averages. Laying one out marks its bar time in the strategy's pendingBars, which
 * TargetReachedMarker reads to shift its own label.
 */
package com.melsanex.platform.jam.strategy;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Displays text describing the exit out of the trade
 *
 */
public final class ExitMarker extends TimedFigure
{
  private TradeLabel entry;
  private float price2;
  private Path2D shape;
  private Color fillColor;
  private Text label;
  private Line2D connector;
  private InnovatorStrategy strategy;

  public ExitMarker(InnovatorStrategy strategy, TradeLabel entry, long time, float enterPrice, float price2, int quantity, String label)
  {
    super(strategy, time, enterPrice);
    
    this.strategy = strategy;
    this.entry = entry;
    this.price2 = price2;
    // The fill keeps the absolute quantity, so short exits weigh the same as long ones in the
    // entry's average; entry must not be null here.
    entry.fills.add(new Fill(price2, Math.abs(quantity)));
    this.label = new Text(label, InnovatorStrategy.smallFont);
  }

  @Override
  public synchronized void layout(DrawContext ctx)
  {
    Color profitColor = strategy.getSettings().getColor("profitColor");
    Color lossColor = strategy.getSettings().getColor("lossColor");
    Color breakEvenColor = strategy.getSettings().getColor("breakEvenColor");
    int coverPips = strategy.getSettings().getInteger("coverPips");
    FontInfo font = strategy.getSettings().getFont("historyFont");

    Point2D pt = ctx.translate(time, price);
    connector = new Line2D.Double(ctx.translate(entry.time, entry.price), pt);
    shape = ComponentFactory.createShape((int)pt.getX()+8, (int)pt.getY(), Orientation.LEFT, Size.MEDIUM);
    // Break-even is the default; a price2 above coverPips gives the profit color and one below
    // zero the loss color, so values from 0 up to coverPips stay break-even.
    fillColor = breakEvenColor;
    if (price2 > coverPips) fillColor = profitColor;
    else if (price2 < 0) fillColor = lossColor;
    label.setFont(font.getFont());
    label.layout(50);
    label.setLocation(pt.getX()+20, pt.getY() - label.getHeight()/2);

    // This must run before a TargetReachedMarker at the same time lays out, or that marker may not
    // see the bar as taken.
    strategy.pendingBars.add(time);
  }

  @Override
  public synchronized void draw(Graphics2D gc, DrawContext ctx)
  {
    if (connector != null)
    {
      gc.setStroke(new BasicStroke(0.75f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, new float[] { 3, 3 }, 0));
      gc.setColor(ctx.getDefaults().getLineColor());
      gc.draw(connector);
    }
    if (shape == null) return;
    gc.setColor(fillColor);
    gc.fill(shape);
    gc.setColor(ctx.getDefaults().getLineColor());
    gc.draw(shape);
    label.draw(gc);
  }
}
