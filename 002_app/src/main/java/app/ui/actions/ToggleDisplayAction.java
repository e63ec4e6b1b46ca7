package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

/**
 * Turns the study labels drawn by the chart painter on or off.
 */
public final class ToggleDisplayAction
  extends ChartAction
{
  public ToggleDisplayAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_STUDY_LABELS);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 localChartPanel2 = getDataSource();
    // This needs a data source with a painter; refresh disables the action when either one is
    // missing.
    localChartPanel2.getChartPainter().setStudyLabels(!localChartPanel2.getChartPainter().isStudyLabels());
    setSelected(localChartPanel2.getChartPainter().isStudyLabels());
    // The main graph is recalculated before and after isPanelUsed(0), then refreshed, so the
    // labels are redrawn.
    localChartPanel2.getMainGraph().recalculate();
    localChartPanel2.getMainGraph().isPanelUsed(0);
    localChartPanel2.getMainGraph().recalculate();
    localChartPanel2.getMainGraph().refresh();
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    ChartPanel2 localChartPanel2 = getDataSource();
    // This checks for a missing painter as well as a missing chart, since the selection reads from
    // the painter.
    if ((localChartPanel2 == null) || (localChartPanel2.getChartPainter() == null))
    {
      setEnabled(false);
      return;
    }
    setSelected(localChartPanel2.getChartPainter().isStudyLabels());
  }
}
