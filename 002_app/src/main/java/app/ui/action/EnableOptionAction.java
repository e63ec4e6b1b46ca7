/*
 * Runs StudyFactory.loadStudyDirectories with true when performed; the action is registered under
 * ChartActions.LOAD_EXTENSIONS.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.study.StudyFactory;

import java.awt.Component;

@SuppressWarnings("serial")
public final class EnableOptionAction extends BaseAction {

  public EnableOptionAction(Component comp) {
    super(comp, ChartActions.LOAD_EXTENSIONS);
  }

  @Override
  public final void doAction() {
    StudyFactory.loadStudyDirectories(true);
  }
}
