/*
 * Chart action that flips whether the chart painter shows alert history, then reapplies the theme
 * and recalculates the chart. Both reset and refresh stop when there is no chart panel or when the
 * panel reports being modified. refresh also disables the action without the alerts entitlement.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import com.melsanex.platform.common.Entitlements;

public final class ToggleLockAction extends ChartAction
{
  public ToggleLockAction(Object owner)
  {
    super(owner, ChartActions.SHOW_ALERT_HISTORY);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 chartPanel = getDataSource();
    if ((chartPanel == null) || (chartPanel.isModified())) {
      return;
    }
    chartPanel.getChartPainter().setAlertHistoryShown(!chartPanel.getChartPainter().isAlertHistoryShown());
    chartPanel.applyTheme();
    chartPanel.recalculate();
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    ChartPanel2 chartPanel = getDataSource();
    if ((!Entitlements.hasAlerts()) || (chartPanel == null) || (chartPanel.isModified()))
    {
      // When disabled, the selected state is left as it was.
      setEnabled(false);
      return;
    }
    // Selection mirrors the painter's alert-history flag.
    setSelected(chartPanel.getChartPainter().isAlertHistoryShown());
  }
}
