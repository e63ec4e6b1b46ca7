/*
 * On close, looks up the host chart's show-trade-panel action and runs it at once.
 */
package app.chart.ui;

import actions.UiAction;
import app.action.ChartActions;

import com.melsanex.common.ui.util.ICloseAction;

final class OrderCloseAction implements ICloseAction {
  private AnalysisHost chart;

  OrderCloseAction(AnalysisHost chart) { this.chart = chart; }

  @Override
  public final void closed() {
    UiAction  uiact=chart.lookup(ChartActions.SHOW_TRADE_PANEL);
    uiact.run();
  }
}
