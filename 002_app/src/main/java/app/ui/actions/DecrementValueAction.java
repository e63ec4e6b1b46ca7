/*
 * Chart action that lowers the chart painter's font offset by one and then rebuilds the graphs so
 * the new text size is drawn.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class DecrementValueAction
  extends ChartAction
{
  public DecrementValueAction(Object owner)
  {
    super(owner, ChartActions.DECREASE_FONT_OFFSET);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 chartPanel = getDataSource();
    // With no chart panel there is nothing to change, so the action does nothing.
    if (chartPanel == null) {
      return;
    }
    int offset = chartPanel.getChartPainter().getFontOffset();
    // Each run steps down by one, for example 0 becomes -1.
    offset--;
    chartPanel.getChartPainter().setFontOffset(offset);
    chartPanel.rebuildGraphs();
  }
}
