/*
 * Builds a new global alert, lets the user fill it in through the alert dialog, and registers it
 * only when the dialog was not cancelled.
 */
package app.alert;

import app.action.ChartActions;

import app.alert2.AlertDialog2;

import app.ui.ChartWindow;

import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;

import actions.BaseAction;

/** Creates a new global alert */
public final class NewAlertAction extends BaseAction {
  public NewAlertAction(ChartWindow frame) { super(frame, ChartActions.CREATE_GLOBAL_ALERT); }

  @Override
  public final void reset() {
    Alert alert = new Alert();
    alert.setGlobal(true);
    AlertDialog2 dialog = new AlertDialog2(getWindow2(), alert, true, true);
    dialog.setVisible(true);
    // A cancelled alert is destroyed and never added to the alert directory.
    if(!dialog.isCancelled())
      AlertDirectory.register(alert);
    else alert.destroy();
  }
}
