/*
 * Opens a chart window for the instrument of a given chart panel through
 * ComponentFactory.openChart, passing the panel along. A chart with no instrument gets a severe
 * log and a stack trace instead.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;

public final class OpenChartWindowAction extends BaseAction
{
  private AnalysisHost chart;

  public OpenChartWindowAction(AnalysisHost chartPanel)
  {
    // chartPanel must be non-null, since getComponent is called on it here.
    super(chartPanel.getComponent(), ChartActions.OPEN_CHART_WINDOW);
    this.chart = chartPanel;
  }

  @Override
  public final void reset()
  {
    if (this.chart.getInstrument() == null)
    {
      CommonUtils.AppLogger.severe("OpenChartWindowAction::execute() Chart Instrument is Null");
      CommonUtils.logStackTrace();
      return;
    }
    ComponentFactory.openChart((ChartWindow)getFrame(), this.chart.getInstrument(), this.chart);
  }
}
