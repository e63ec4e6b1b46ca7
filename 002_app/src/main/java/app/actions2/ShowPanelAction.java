/*
 * Each reset builds a new ActiveTickersDialog over the action's container and shows it; no
 * reference to the dialog is kept.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.ActiveTickersDialog;

import java.awt.Component;

public final class ShowPanelAction extends BaseAction
{
	public ShowPanelAction(Component parent)
	{
		super(parent, ChartActions.ACTIVE_TICKERS);
	}

	@Override
	public final void reset()
	{
		new ActiveTickersDialog(getContainer()).setVisible(true);
	}
}
