/*
 * Opens the general order-presets dialog as a visible window owned by this action's owner frame.
 */
package app.order.actions;

import app.dom.OrderPresetsDialog;

import app.action.ChartActions;

import actions.BaseAction;

import java.awt.Component;

import javax.swing.JFrame;

public final class OpenConfigDialogAction extends BaseAction
{
  public OpenConfigDialogAction(Component owner)
  {
    super(owner, ChartActions.EDIT_GENERAL_ORDER_PRESETS);
  }

  @Override
  public final void reset()
  {
    // The owner must be a JFrame, or this cast throws a ClassCastException.
    OrderPresetsDialog dialog;
    (dialog = new OrderPresetsDialog((JFrame)getOwner())).setVisible(true);
  }
}
