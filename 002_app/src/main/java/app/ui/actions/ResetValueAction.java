package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

/**
 * Sets the chart painter's font offset back to zero.
 */
public final class ResetValueAction
  extends ChartAction
{
  public ResetValueAction(Object paramObject)
  {
    super(paramObject, ChartActions.RESET_FONT_OFFSET);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 localChartPanel2 = getDataSource();
    if (localChartPanel2 == null) {
      return;
    }
    // Whatever earlier increments or decrements left behind, 0 is written here, and the graphs are
    // rebuilt so it shows.
    localChartPanel2.getChartPainter().setFontOffset(0);
    localChartPanel2.rebuildGraphs();
  }
}
