/*
 * Opens a new object viewer dialog for the owner's chart panel each time reset runs. The owner
 * must be an AnalysisHost, or the cast throws.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.analysis.ui.ObjectViewerDialog;
import app.chart.ui.AnalysisHost;

public final class OpenDialogAction
  extends BaseAction
{
  public OpenDialogAction(Object owner)
  {
    super(owner, ChartActions.OBJECT_VIEWER);
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost host = (AnalysisHost)getOwner();
    
    ObjectViewerDialog dialog = new ObjectViewerDialog(host.getChartPanel());
    dialog.setVisible(true);
  }
}
