/*
 * Colours each bar of an XY bar chart from its own y value, read back from the plot's dataset, and
 * draws no shadow.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.xy.XYBarRenderer;

/** XY bars coloured by sign: profits green, losses red. */
final class ProfitBarRenderer extends XYBarRenderer
{
  static final Color PROFIT = new Color(50, 200, 50);
  static final Color LOSS = new Color(220, 50, 50);

  ProfitBarRenderer()
  {
    setShadowVisible(false);
  }

  @Override
  public final Paint getItemPaint(int series, int item)
  {
    // Only values below zero are red; zero is green.
    return getPlot().getDataset().getYValue(series, item) < 0 ? LOSS : PROFIT;
  }
}
