/*
 * On close, looks up the host chart's show-component-window action and runs it at once.
 */
package app.chart.ui;

import actions.UiAction;
import app.action.ChartActions;

import com.melsanex.common.ui.util.ICloseAction;

final class ExitCloseAction implements ICloseAction {
  private AnalysisHost chart;

  ExitCloseAction(AnalysisHost chart) { this.chart = chart; }

  @Override
  public final void closed() {
    UiAction component = chart.lookup(ChartActions.SHOW_COMPONENT_WINDOW);
    component.run();
  }
}
