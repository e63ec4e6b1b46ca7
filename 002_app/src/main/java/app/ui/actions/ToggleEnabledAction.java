/*
 * Toggles whether the AnalysisHost owner shows positions. After the flip, reset recalculates and
 * refreshes the owner's main graph and rebuilds the host. refresh disables the action when there
 * is no owner.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;

public final class ToggleEnabledAction
  extends BaseAction
{
  public ToggleEnabledAction(Object owner)
  {
    super(owner, ChartActions.SHOW_POSITIONS);
    // Reads the initial enabled and selected state from the owner.
    refresh();
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost host = (AnalysisHost)getOwner();
    host.setPositionsShown(!host.isPositionsShown());
    setSelected(host.isPositionsShown());
    ChartPanel2 chartPanel = host.getChartPanel();
    // The flag is already flipped at this point. Only the graph and host rebuild are skipped when
    // there is no chart panel.
    if (chartPanel == null) {
      return;
    }
    chartPanel.getMainGraph().recalculate();
    chartPanel.getMainGraph().isPanelUsed(0);
    chartPanel.getMainGraph().recalculate();
    chartPanel.getMainGraph().refresh();
    host.rebuild();
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    AnalysisHost host = (AnalysisHost)getOwner();
    if (host == null)
    {
      setEnabled(false);
      return;
    }
    setEnabled(true);
    setSelected(host.isPositionsShown());
  }
}
