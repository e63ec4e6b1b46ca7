/*
 * Asks the user to confirm, then removes from the alert directory each alert that was listed
 * before the dialog opened; the alert panel passed in is kept only as the action's owner.
 */
package app.alert;

import app.action.ChartActions;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.ui.console.AlertPanel;

import actions.BaseAction;

import java.util.List;

/** Cancel All Alerts */
public final class CancelAllAlertsAction extends BaseAction {

  public CancelAllAlertsAction(AlertPanel console) {
    super(console, ChartActions.CANCEL_ALL_ALERTS);
    refresh();
  }

  @Override
  public final void reset() {
    // An empty or missing list returns at once, so no dialog is shown when there is nothing to
    // cancel.
    List<Alert> alerts = AlertDirectory.getAll();
    if(CommonUtils.isEmpty(alerts))
      return;
    int val = MOptionPane.showDialog(getWindow2(), Messages.getString("MSG_CANCEL_ALL_ALERTS"), //$NON-NLS-1$
        Messages.getString("TITLE_CANCEL_ALL_ALERTS"), 0, 2); //$NON-NLS-1$
    // Only a dialog result of 0 goes on to remove alerts; any other result leaves them all in
    // place.
    if(val != 0)
      return;
    for(Alert a : alerts)
      AlertDirectory.remove(a);
  }
}
