/*
 * Opens a position edit dialog, owned by the action's container, for the position given at
 * construction.
 */
package app.order.actions;

import app.action.ChartActions;
import app.instrument.PositionEditDialog;
import actions.BaseAction;

import com.melsanex.platform.databean.Position;

public final class OpenPositionAction extends BaseAction
{
	private Position position;
	
	public OpenPositionAction(Object owner, Position position)
	{
		super(owner, ChartActions.EDIT_POSITION);
		this.position = position;
	}
	
	@Override
	public final void reset()
	{
		// The position is fixed when the action is built, so each run edits that same position.
		PositionEditDialog dlg = new PositionEditDialog(getContainer(), position);
		dlg.setVisible(true);
	}

}
