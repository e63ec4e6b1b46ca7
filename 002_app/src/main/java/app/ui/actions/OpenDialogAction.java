package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.analysis.ui.ObjectViewerDialog;
import app.chart.ui.AnalysisHost;

/**
 * Opens the object viewer for the owner's chart panel.
 */
public final class OpenDialogAction
  extends BaseAction
{
  public OpenDialogAction(Object paramObject)
  {
    super(paramObject, ChartActions.OBJECT_VIEWER);
  }
  
  @Override
  public final void reset()
  {
    AnalysisHost localAnalysisHost = (AnalysisHost)getOwner();
    
    // A new dialog is built on every invocation.
    ObjectViewerDialog localObjectViewerDialog = new ObjectViewerDialog(localAnalysisHost.getChartPanel());
    localObjectViewerDialog.setVisible(true);
  }
}
