/*
 * Reverses the net position in the chart's instrument. When ChartDefaults.isShowGrid() is true,
 * the user must first accept a warning dialog. The work then runs as a ReversePositionTask on the
 * shared task queue.
 */
package app.order.actions;

import app.action.ChartActions;
import app.ui.ClientWarningDialog;

import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

public final class ReversePositionAction extends PositionEnabledAction
{
	public ReversePositionAction(Object owner)
	{
		super(owner, ChartActions.REVERSE_POSITION);
	}
	
	@Override
	public final void reset()
	{
		MWInstrument instrument = getInstrument();
		if (ChartDefaults.isShowGrid())
		{
			ClientWarningDialog warningDlg = new ClientWarningDialog(
					getContainer(),
					Messages.getString("TITLE_REVERSE_POSITION", instrument.getSymbolDisplay()),
					Messages.getString("MSG_REVERSE_POSITION", instrument.getSymbolDisplay()));
			warningDlg.setVisible(true);
  		// Declining the warning submits nothing.
  		if (!warningDlg.isAccepted()) return;
		}
		Context.getTaskQueue().submit(new ReversePositionTask(this, instrument));
	}
}
