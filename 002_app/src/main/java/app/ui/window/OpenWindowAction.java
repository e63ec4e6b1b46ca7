/*
 * Opens the preferences dialog for the owning order panel. The action is enabled from
 * construction.
 */
package app.ui.window;

import actions.BaseAction;

import app.action.ChartActions;
import app.dom.DomPreferencesDialog;
import app.dom.OrderPanel;

public final class OpenWindowAction extends BaseAction
{
	public OpenWindowAction(OrderPanel panel)
	{
		super(panel, ChartActions.DOM_PREFERENCES);
		setEnabled(true);
	}

	@Override
	public final void reset()
	{
		new DomPreferencesDialog((OrderPanel)getOwner()).setVisible(true);
	}
}
