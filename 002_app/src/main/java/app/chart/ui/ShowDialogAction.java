/*
 * Each call to reset creates a new manage-analyses dialog for the host chart and makes it visible.
 */
package app.chart.ui;

import actions.ActionDescriptor;
import actions.BaseAction;
import app.analysis.ui.ManageAnalysesDialog;

final class ShowDialogAction extends BaseAction {
  private AnalysisHost chart;

  ShowDialogAction(AnalysisHost chart, Object component, ActionDescriptor ad) {
    super(component, ad);
    this.chart = chart;
  }

  @Override
  public final void reset() { 
    ManageAnalysesDialog dialog = new ManageAnalysesDialog(chart); 
    dialog.setVisible(true);
  }
}
