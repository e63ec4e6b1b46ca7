/*
 * Opens the window size dialog for the chart window container; the action is enabled at
 * construction and nothing here disables it.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.analysis.ui.SetWindowSizeDialog;
import app.ui.ChartWindow;

@SuppressWarnings("serial")
public final class ShowJiDialogAction extends BaseAction {

  public ShowJiDialogAction(ChartWindow owner) {
    super(owner, ChartActions.CUSTOM_WINDOW_SIZE);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    ChartWindow owner = (ChartWindow)getContainer();
    SetWindowSizeDialog dialog = new SetWindowSizeDialog(owner);
    dialog.setVisible(true);
  }
  
}
