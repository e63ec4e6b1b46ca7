package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;

/**
 * Shows or hides positions on the owning analysis host and keeps the check state in step with it.
 */
public final class ToggleEnabledAction
  extends BaseAction
{
  public ToggleEnabledAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_POSITIONS);
    // Sets the enabled and selected state right away, so the control is correct before any change
    // happens.
    refresh();
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    localAnalysisHost.setPositionsShown(!localAnalysisHost.isPositionsShown());
    // The selection is read back from the host after the flip, so it shows the state the host
    // actually holds.
    setSelected(localAnalysisHost.isPositionsShown());
    ChartPanel2 localChartPanel2 = localAnalysisHost.getChartPanel();
    // With no chart panel the flag still flips, but no graph is recalculated or refreshed.
    if (localChartPanel2 == null) {
      return;
    }
    localChartPanel2.getMainGraph().recalculate();
    localChartPanel2.getMainGraph().isPanelUsed(0);
    localChartPanel2.getMainGraph().recalculate();
    localChartPanel2.getMainGraph().refresh();
    localAnalysisHost.rebuild();
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    // Without an owning host the toggle has nothing to act on, so it is disabled.
    if (localAnalysisHost == null)
    {
      setEnabled(false);
      return;
    }
    setEnabled(true);
    setSelected(localAnalysisHost.isPositionsShown());
  }
}
