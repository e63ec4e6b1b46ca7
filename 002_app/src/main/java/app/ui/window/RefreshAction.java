/*
 * Asks the owning order panel to refresh its table. The action is registered under the center-DOM
 * action id.
 */
package app.ui.window;

import actions.BaseAction;

import app.action.ChartActions;
import app.dom.OrderPanel;

public final class RefreshAction extends BaseAction
{
	public RefreshAction(OrderPanel panel)
	{
		super(panel, ChartActions.CENTER_DOM);
		refresh();
	}

	@Override
	public final void reset()
	{
		((OrderPanel)getOwner()).refreshTable();
	}
}
