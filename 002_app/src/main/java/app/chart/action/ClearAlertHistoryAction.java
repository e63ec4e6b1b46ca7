package app.chart.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.alert2.ClearAlertHistoryDialog;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.AlertDirectory;

public final class ClearAlertHistoryAction extends BaseAction {
	public ClearAlertHistoryAction(Object owner) {
		super(owner, ChartActions.CLEAR_ALERT_HISTORY);
	}

	@Override
	public final void reset() {
		// The confirmation shows only when the clear-history warning is on; if the dialog throws,
		// history is still cleared.
		if(ChartDefaults.isAlertClearHistoryWarning()) {
			try {
				ClearAlertHistoryDialog d = new ClearAlertHistoryDialog(getContainer());
				d.setVisible(true);
				if(!d.isAccepted()) return;
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}
	
		AlertDirectory.clearHistory();
	}
}
