/*
 * Shows an order entry dialog on the action's container when the action is triggered.
 */
package app.order.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.dom.OrderDialog;

/** An action that opens the order entry dialog. */
public final class OpenOrderTicketAction extends BaseAction {

  public OpenOrderTicketAction(Object owner) {
    super(owner, ChartActions.CREATE_ORDER);
  }

  @Override
  public void reset() {
    // The dialog gets null as its second argument.
    OrderDialog dlg = new OrderDialog(getContainer(), null);
    dlg.setVisible(true);
  }
}
