package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

/**
 * Lowers the chart painter's font offset by one step each time it runs.
 */
public final class DecrementValueAction
  extends ChartAction
{
  public DecrementValueAction(Object paramObject)
  {
    super(paramObject, ChartActions.DECREASE_FONT_OFFSET);
  }
  
  @Override
  public final void reset()
  {
    // Without a chart there is nothing to adjust. The offset has no lower bound here, so 0 becomes
    // -1, then -2.
    ChartPanel2 localChartPanel2 = getDataSource();
    if (localChartPanel2 == null) {
      return;
    }
    int i = localChartPanel2.getChartPainter().getFontOffset();
    i--;
    localChartPanel2.getChartPainter().setFontOffset(i);
    // The new offset only shows once the graphs are rebuilt.
    localChartPanel2.rebuildGraphs();
  }
}
