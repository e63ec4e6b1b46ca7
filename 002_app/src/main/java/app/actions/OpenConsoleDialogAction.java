/*
 * Opens the manage analyses dialog under ChartActions.OPEN_ANALYSIS. reset casts the owner, so the
 * owner passed to the constructor must be an AnalysisHost.
 */
package app.actions;

import app.action.ChartActions;
import app.analysis.ui.ManageAnalysesDialog;
import actions.BaseAction;
import app.chart.ui.AnalysisHost;

public final class OpenConsoleDialogAction extends BaseAction {

  public OpenConsoleDialogAction(Object owner) {
    super(owner, ChartActions.OPEN_ANALYSIS);
  }

  @Override
  public final void reset() {
    AnalysisHost parent = (AnalysisHost)getOwner();
    ManageAnalysesDialog dialog = new ManageAnalysesDialog(parent);
    dialog.setVisible(true);
  }

}
