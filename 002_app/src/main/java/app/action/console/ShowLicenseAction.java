/*
 * Shows the study log dialog for the action's window, under the STUDY_LOG action id.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.StudyLogDialog;

import java.awt.Component;

public final class ShowLicenseAction extends BaseAction {
  public ShowLicenseAction(Component owner) {
	super(owner, ChartActions.STUDY_LOG);
  }

  @Override
  public final void reset() {
	StudyLogDialog.showDialog(getWindow2());
  }
}
