package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import com.melsanex.platform.common.Entitlements;

/**
 * Shows or hides alert history on the chart painter.
 */
public final class ToggleLockAction extends ChartAction
{
  public ToggleLockAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_ALERT_HISTORY);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 localChartPanel2 = getDataSource();
    // No change is made while the chart is modified. This matches refresh, which disables the
    // action in that state.
    if ((localChartPanel2 == null) || (localChartPanel2.isModified())) {
      return;
    }
    localChartPanel2.getChartPainter().setAlertHistoryShown(!localChartPanel2.getChartPainter().isAlertHistoryShown());
    // The theme is applied again and the chart recalculated so the alert history appears or goes
    // away.
    localChartPanel2.applyTheme();
    localChartPanel2.recalculate();
  }
  
  @Override
  public final void refresh()
  {
    super.refresh();
    ChartPanel2 localChartPanel2 = getDataSource();
    // The action is disabled without the alerts entitlement, without a chart, or while the chart
    // is modified.
    if ((!Entitlements.hasAlerts()) || (localChartPanel2 == null) || (localChartPanel2.isModified()))
    {
      setEnabled(false);
      return;
    }
    setSelected(localChartPanel2.getChartPainter().isAlertHistoryShown());
  }
}
