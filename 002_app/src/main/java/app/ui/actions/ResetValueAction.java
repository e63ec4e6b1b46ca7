/*
 * Chart action that sets the chart painter's font offset back to 0, whatever earlier steps left it
 * at, and then rebuilds the graphs.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ResetValueAction
  extends ChartAction
{
  public ResetValueAction(Object owner)
  {
    super(owner, ChartActions.RESET_FONT_OFFSET);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 chartPanel = getDataSource();
    // Without a chart panel nothing is reset.
    if (chartPanel == null) {
      return;
    }
    chartPanel.getChartPainter().setFontOffset(0);
    chartPanel.rebuildGraphs();
  }
}
