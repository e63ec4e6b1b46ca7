/*
 * Bar renderer for category charts that picks each bar's paint from the sign of its value in the
 * plot's dataset: negative values take ProfitBarRenderer.LOSS, all others PROFIT.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;

/** Category bars coloured by sign like ProfitBarRenderer: profits green, losses red. */
final class ProfitCategoryRenderer extends BarRenderer
{
  ProfitCategoryRenderer()
  {
    setShadowVisible(false);
  }

  @Override
  public final Paint getItemPaint(int row, int column)
  {
    CategoryDataset data = getPlot().getDataset();
    Number value = data.getValue(row, column);
    // A missing (null) value and zero both get the profit paint, since only values below 0 take
    // the loss paint.
    return value != null && value.doubleValue() < 0 ? ProfitBarRenderer.LOSS : ProfitBarRenderer.PROFIT;
  }
}
