/*
 * Removes one position, fixed at construction, from the position directory after the user confirms
 * in a dialog.
 */
package app.order.actions;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;

import actions.BaseAction;
import app.action.ChartActions;

public final class DeletePositionAction extends BaseAction
{
  private Position position;

  public DeletePositionAction(Object owner, Position position)
  {
    super(owner, ChartActions.DELETE_POSITION);
    // The position is kept for the action's lifetime, so every reset targets this same position.
    this.position = position;
  }

  @Override
  public final void reset()
  {
    // Only a return of 0 removes the position; any other result of the confirm dialog cancels.
    int i = MOptionPane.showConfirmDialog(getContainer(), Messages.getString("MSG_CONFIRM_DELETE_POSITION"), Messages.getString("TITLE_CONFIRM_DELETE_POSITION"), 0);
    if (i != 0)
      return;
    // The position is removed directly from the directory, and no callback is fired.
    PositionDirectory.remove(this.position);
  }
}
