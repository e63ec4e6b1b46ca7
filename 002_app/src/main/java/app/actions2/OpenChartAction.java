/*
 * Opens a chart through ComponentFactory.openChart, either for an existing chart panel or for a
 * ticker's instrument. One constructor stores the ticker in the inherited field and the other
 * stores the chart. reset prefers the chart, falls back to the ticker, and does nothing under
 * JavaFX.
 */
package app.actions2;

import app.action.ChartActions;
import app.action.InstrumentAction;
import app.chart.ui.AnalysisHost;
import app.layout.UiUtil;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Ticker;

public final class OpenChartAction extends InstrumentAction
{
  private AnalysisHost chart;

  public OpenChartAction(Object parent, Ticker ticker)
  {
    super(parent, ChartActions.OPEN_CHART);
    this.ticker = ticker;
  }

  /**
   * A chart with no instrument is still accepted here; a warning and stack trace are logged now,
   * and reset checks again before opening.
   */
  public OpenChartAction(AnalysisHost chartPanel)
  {
    super(chartPanel.getComponent(), ChartActions.OPEN_CHART);
    if (chartPanel.getInstrument() == null)
    {
      CommonUtils.AppLogger.warning("OpenChartAction() chart Instrument is Null");
      CommonUtils.logStackTrace();
    }
    this.chart = chartPanel;
  }

  @Override
  public final void reset()
  {
    if (UiUtil.isJavaFx()) return;
    if (this.chart != null)
    {
      if (this.chart.getInstrument() == null)
      {
        CommonUtils.AppLogger.warning("OpenChartAction::execute() Chart Instrument is Null");
        CommonUtils.logStackTrace();
        return;
      }
      ComponentFactory.openChart((ChartWindow)getFrame(), this.chart.getInstrument(), this.chart);
    }
    else if (this.ticker != null)
    {
      // null is passed as the third argument here, since no chart panel exists for a ticker.
      ComponentFactory.openChart((ChartWindow)getFrame(), this.ticker.getInstrument(), null);
    }
    else
    {
      CommonUtils.AppLogger.warning("OpenChartAction::execute() Chart and Ticker are null!");
    }
  }
}
