/*
 * Holds a list of instruments given at construction; doAction passes it, with the action's window,
 * to ComponentFactory.deleteInstruments.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.Component;
import java.util.List;

public final class ApplyInstrumentListAction extends BaseAction
{
	/**
	 * Stored as passed in, so later changes by the caller show up when doAction runs.
	 */
	private List instruments;
	
	public ApplyInstrumentListAction(Component parent, List instruments)
	{
		super(parent, ChartActions.DELETE_INSTRUMENT);
		this.instruments = instruments;
	}

	@Override
	public final void doAction()
	{
		ComponentFactory.deleteInstruments(getWindow2(), instruments);
	}
}
