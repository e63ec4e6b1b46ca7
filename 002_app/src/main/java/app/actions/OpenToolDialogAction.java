/*
 * Opens the dialog for managing entry and exit strategies over the action's container. The action
 * is enabled from construction and is gated by no entitlement.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.dom.ManageStrategiesDialog2;

public final class OpenToolDialogAction extends ChartAction {

  public OpenToolDialogAction(Object owner) {
    super(owner, ChartActions.MANAGE_ENTRY_EXIT_STRATEGIES);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    ManageStrategiesDialog2 dialog = new ManageStrategiesDialog2(getContainer());
    dialog.setVisible(true);
  }
}
