/*
 * Opens the chart settings dialog for the action's data source on its default tab, under the
 * CHART_SETTINGS action id.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.ChartSettingsDialog2;

public final class OpenWindowAction extends ChartAction {
  public OpenWindowAction(Object owner) {
	super(owner, ChartActions.CHART_SETTINGS);
  }

  @Override
  public final void reset() {
	ChartSettingsDialog2 dialog = new ChartSettingsDialog2(getDataSource());
	dialog.setVisible(true);
  }
}
