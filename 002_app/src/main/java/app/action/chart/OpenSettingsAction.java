/*
 * Opens the chart settings dialog for the action's data source, selecting its bar tab before the
 * dialog is shown.
 */
package app.action.chart;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.ChartSettingsDialog2;

public final class OpenSettingsAction extends ChartAction {
  public OpenSettingsAction(Object owner) {
	super(owner, ChartActions.BAR_SETTINGS);
  }

  @Override
  public final void reset() {
    ChartSettingsDialog2 dlg = new ChartSettingsDialog2(getDataSource());
    dlg.selectBarTab();
	dlg.setVisible(true);
  }
}
