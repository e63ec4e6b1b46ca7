/*
 * Opens the new analysis dialog for the action's chart panel. The action is enabled from
 * construction and checks no entitlement.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.NewAnalysisDialog;

public final class OpenChartDialogAction extends ChartAction {

  public OpenChartDialogAction(Object owner) {
    super(owner, ChartActions.NEW_ANALYSIS);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    NewAnalysisDialog dialog = new NewAnalysisDialog(getChartPanel());
    dialog.setVisible(true);
  }

}
