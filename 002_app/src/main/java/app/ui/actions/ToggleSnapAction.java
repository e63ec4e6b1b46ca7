/*
 * Chart action that flips the chart panel's flow overlay and lays the graphs out again. refresh
 * mirrors the flag and enables the action whenever a chart panel exists; otherwise it disables and
 * clears it.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleSnapAction
  extends ChartAction
{
  public ToggleSnapAction(Object owner)
  {
    super(owner, ChartActions.SHOW_CURSOR_DATA);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 chartPanel = getDataSource();
    if (chartPanel == null) {
      // With no chart panel there is nothing to toggle.
      return;
    }
    chartPanel.setFlowOverlay(!chartPanel.hasFlowOverlay());
    // Lay out again so the overlay change shows.
    chartPanel.layoutGraphs2();
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    ChartPanel2 chartPanel = getDataSource();
    if (chartPanel == null)
    {
      setEnabled(false);
      setSelected(false);
      return;
    }
    setSelected(chartPanel.hasFlowOverlay());
    setEnabled(true);
  }
}
