/*
 * Chart action that flips whether the chart painter draws study labels. It then recalculates and
 * refreshes the main graph so the change appears.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleDisplayAction
  extends ChartAction
{
  public ToggleDisplayAction(Object owner)
  {
    super(owner, ChartActions.SHOW_STUDY_LABELS);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 chartPanel = getDataSource();
    chartPanel.getChartPainter().setStudyLabels(!chartPanel.getChartPainter().isStudyLabels());
    setSelected(chartPanel.getChartPainter().isStudyLabels());
    // The main graph is recalculated, queried for panel 0, recalculated again and then refreshed.
    // The same sequence follows the positions toggle, so keep the two in step when changing it.
    chartPanel.getMainGraph().recalculate();
    chartPanel.getMainGraph().isPanelUsed(0);
    chartPanel.getMainGraph().recalculate();
    chartPanel.getMainGraph().refresh();
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    ChartPanel2 chartPanel = getDataSource();
    // A missing panel or painter disables the action and leaves the selection as it was.
    if ((chartPanel == null) || (chartPanel.getChartPainter() == null))
    {
      setEnabled(false);
      return;
    }
    setSelected(chartPanel.getChartPainter().isStudyLabels());
  }
}
