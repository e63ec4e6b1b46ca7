/*
 * Asks for confirmation, then queues a ClearAllDataTask on the shared task queue, so the deletion
 * runs there and not inside the action.
 */
package app.chart.action;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.Window;

public final class ClearAllDataAction extends BaseAction {
	public ClearAllDataAction(Object owner) {
		super(owner, ChartActions.CLEAR_ALL_DATA);
	}

	@Override
	public final void reset() {
		Window chart = getWindow2();
		int choice = MOptionPane.showDialog(chart,
				Messages.getString("MSG_CLEAR_ALL_DATA"),
				Messages.getString("TITLE_CLEAR_ALL_DATA"),
				0, 2);
		// Any result other than 0 cancels; the window is passed on so the task can show a wait
		// cursor on it.
		if(choice!=0) return;
		Context.getTaskQueue().submit(new ClearAllDataTask(this, chart));
	}
}
