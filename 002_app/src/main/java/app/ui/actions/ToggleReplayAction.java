/*
 * Chart action that flips the chart panel's trade overlay and lays the graphs out again. refresh
 * mirrors the overlay flag and enables the action only when the REPLAY feature is entitled. With
 * no chart panel, the action is disabled and cleared.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;

public final class ToggleReplayAction
  extends ChartAction
{
  public ToggleReplayAction(Object owner)
  {
    super(owner, ChartActions.SHOW_REPLAY_MODE);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 chartPanel = getDataSource();
    // With no chart panel there is nothing to toggle.
    if (chartPanel == null) {
      return;
    }
    chartPanel.setTradeOverlay(!chartPanel.hasTradeOverlay());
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
    setSelected(chartPanel.hasTradeOverlay());
    setEnabled(Entitlements.hasFeature(Enums.Feature.REPLAY));
  }
}
