/*
 * Each reset opens the commission dialog, owned by this action's owner frame.
 */
package app.order.actions;

import java.awt.Component;

import javax.swing.JFrame;

import actions.BaseAction;
import app.action.ChartActions;
import app.dom.CommissionDialog;

public final class OpenSessionDialogAction extends BaseAction
{
  public OpenSessionDialogAction(Component owner)
  {
    super(owner, ChartActions.EDIT_COMMISSIONS);
  }

  @Override
  public final void reset()
  {
    // The owner must be a JFrame, or this cast throws a ClassCastException.
    CommissionDialog dialog;
    (dialog = new CommissionDialog((JFrame)getOwner())).setVisible(true);
  }
}
