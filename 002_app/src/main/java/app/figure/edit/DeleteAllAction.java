/*
 * Asks the user to confirm, then calls deleteAll on every graph of the current chart panel.
 */
package app.figure.edit;

import java.util.Iterator;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.Graph;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

public final class DeleteAllAction extends ChartAction
{
	public DeleteAllAction(Object owner)
	{
		super(owner, app.action.ChartActions.DELETE_ALL);
	}

	@Override
	public void reset()
	{
		// The panel serves both as the dialog's parent and as the source of the graphs that get
		// cleared.
		ChartPanel2 panel = getDataSource();
		int result = MOptionPane.showDialog(panel, Messages.getString("MSG_CONFIRM_DELETE_ALL"), Messages.getString("TITLE_CONFIRM_DELETE_ALL"), 0, 2);

		// Only result 0 (confirmation) clears all graphs; any other result skips the deletion.
		if (result == 0)
		{
			Iterator<Graph> itg = panel.getItems().iterator();
			for (;itg.hasNext();) {
				Graph f = itg.next();
				f.deleteAll();
			}
		}
	}
}
