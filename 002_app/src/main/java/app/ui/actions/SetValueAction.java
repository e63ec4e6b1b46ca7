/*
 * Checkbox-style chart action bound to the painter's scale-text flag. reset pushes the action's
 * selected state into the painter and rebuilds the graphs. refresh reads the flag back, or
 * disables and clears the action when no chart panel exists.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class SetValueAction
  extends ChartAction
{
  public SetValueAction(Object owner)
  {
    super(owner, ChartActions.SCALE_TEXT);
    // Starts selected until refresh reads the real flag.
    setSelected(true);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 chartPanel = getDataSource();
    chartPanel.getChartPainter().setScaleText(isSelected2());
    chartPanel.rebuildGraphs();
  }
  
  @Override
  public final void refresh()
  {
    ChartPanel2 chartPanel = getDataSource();
    if (chartPanel == null)
    {
      setEnabled(false);
      setSelected(false);
      return;
    }
    setEnabled(true);
    setSelected(chartPanel.getChartPainter().isScaleText());
  }
}
