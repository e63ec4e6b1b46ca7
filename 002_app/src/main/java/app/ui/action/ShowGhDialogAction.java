/*
 * Opens the license update dialog parented to the window returned by getWindow2 each time the
 * action runs.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.UpdateLicenseDialog;

import java.awt.Component;

@SuppressWarnings("serial")
public final class ShowGhDialogAction extends BaseAction {

  public ShowGhDialogAction(Component comp) {
    super(comp, ChartActions.UPDATE_LICENSE);
  }

  @Override
  public final void reset() {
    UpdateLicenseDialog dialog = new UpdateLicenseDialog(getWindow2());
    dialog.setVisible(true);
  }
  
}
