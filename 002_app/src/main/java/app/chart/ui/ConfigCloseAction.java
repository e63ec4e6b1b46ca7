/*
 * On close, looks up the host chart's show-news-window action and runs it at once.
 */
package app.chart.ui;

import actions.UiAction;
import app.action.ChartActions;

import com.melsanex.common.ui.util.ICloseAction;

final class ConfigCloseAction implements ICloseAction {
  private AnalysisHost chart;

  ConfigCloseAction(AnalysisHost chart) { this.chart = chart; }

  @Override
  public final void closed() {
    UiAction newsAction = chart.lookup(ChartActions.SHOW_NEWS_WINDOW);
    newsAction.run();
  }
}
