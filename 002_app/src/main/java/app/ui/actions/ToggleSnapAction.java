package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

/**
 * Turns the chart's flow overlay on or off.
 */
public final class ToggleSnapAction
  extends ChartAction
{
  public ToggleSnapAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_CURSOR_DATA);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 localChartPanel2 = getDataSource();
    if (localChartPanel2 == null) {
      return;
    }
    // The overlay shows on screen only after the graphs are laid out again.
    localChartPanel2.setFlowOverlay(!localChartPanel2.hasFlowOverlay());
    localChartPanel2.layoutGraphs2();
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    ChartPanel2 localChartPanel2 = getDataSource();
    if (localChartPanel2 == null)
    {
      // Without a chart the control is cleared and disabled.
      setEnabled(false);
      setSelected(false);
      return;
    }
    setSelected(localChartPanel2.hasFlowOverlay());
    setEnabled(true);
  }
}
