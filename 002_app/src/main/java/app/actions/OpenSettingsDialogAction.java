/*
 * Opens the manage analyses dialog under ChartActions.MANAGE_ANALYSES. reset casts the owner, so
 * it must be an AnalysisHost.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.ManageAnalysesDialog;
import app.chart.ui.AnalysisHost;

public final class OpenSettingsDialogAction extends ChartAction {

  public OpenSettingsDialogAction(Object owner) {
    super(owner, ChartActions.MANAGE_ANALYSES);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    ManageAnalysesDialog dialog = new ManageAnalysesDialog((AnalysisHost)getOwner());
    dialog.setVisible(true);
  }
}
