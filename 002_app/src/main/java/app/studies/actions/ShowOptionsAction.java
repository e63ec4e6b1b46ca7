/*
 * reset only builds the study import dialog on the action's container and shows it.
 */
package app.studies.actions;

import actions.BaseAction;

import app.action.ChartActions;
import app.instrument.ImportStudiesDialog;

public final class ShowOptionsAction extends BaseAction {

  public ShowOptionsAction(Object owner) {
    super(owner, ChartActions.IMPORT_STUDIES);
  }

  @Override
  public final void reset() {
    ImportStudiesDialog dlg = new ImportStudiesDialog(getContainer());
    dlg.setVisible(true);
  }
}
