package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

/**
 * Raises the chart painter's font offset by one step each time it runs.
 */
public final class IncrementValueAction
  extends ChartAction
{
  public IncrementValueAction(Object paramObject)
  {
    super(paramObject, ChartActions.INCREASE_FONT_OFFSET);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 localChartPanel2 = getDataSource();
    if (localChartPanel2 == null) {
      return;
    }
    // There is no upper bound here, so an offset of 2 becomes 3. The graphs are rebuilt so the new
    // size is drawn.
    int i = localChartPanel2.getChartPainter().getFontOffset();
    i++;
    localChartPanel2.getChartPainter().setFontOffset(i);
    localChartPanel2.rebuildGraphs();
  }
}
