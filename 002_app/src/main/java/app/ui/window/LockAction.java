/*
 * Toggles the lock flag of the order panel that owns this action. It sets the small icon to the
 * lock or unlock image to match the new state.
 */
package app.ui.window;

import actions.BaseAction;

import app.action.ChartActions;
import app.dom.OrderPanel;

public final class LockAction extends BaseAction
{
	public LockAction(OrderPanel panel)
	{
		super(panel, ChartActions.LOCK_DOM);
		setEnabled(true);
		refresh();
	}

	@Override
	public final void reset()
	{
		OrderPanel panel = (OrderPanel)getOwner();
		panel.setLocked(!panel.isLocked());
		// Refreshing after the toggle makes the icon show the new lock state.
		refresh();
	}

	@Override
	public final void refresh()
	{
		OrderPanel panel = (OrderPanel)getOwner();
		if (panel.isLocked())
			getCategory().setSmallIcon("images/icons/action/lock.png");
		else
			getCategory().setSmallIcon("images/icons/action/unlock.png");
		super.refresh();
	}
}
