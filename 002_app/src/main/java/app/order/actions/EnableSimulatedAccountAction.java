/*
 * Opens the position edit dialog, but only when simulated accounts are enabled. Otherwise it shows
 * a warning and stops. It is registered under the ADD_POSITION action id.
 */
package app.order.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.PositionEditDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;

public final class EnableSimulatedAccountAction extends BaseAction {

  public EnableSimulatedAccountAction(Object owner) {
    super(owner, ChartActions.ADD_POSITION);
  }

  @Override
  public void reset() {
    if (!Account.isSimulatedEnabled()) {
      var msg = Messages.getString("MSG_ENABLE_SIMULATED_ACCOUNT");
      var title = Messages.getString("TITLE_ENABLE_SIMULATED_ACCOUNT");
      ComponentFactory.showWarning(getContainer(), msg, title);
      return;
    }

    // The dialog is created with null as its second argument and shown on the action's container.
    var posDlg = new PositionEditDialog(getContainer(), null);
    posDlg.setVisible(true);
  }
}
