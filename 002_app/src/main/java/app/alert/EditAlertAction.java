/*
 * Opens the alert dialog on a fixed alert given at construction or, when none was given, on the
 * first alert selected in the panel.
 */
package app.alert;

import app.action.ChartActions;

import app.alert2.AlertDialog2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.ui.console.AlertPanel;

import actions.BaseAction;

import java.util.List;

/** Edits the given alert or the first one selected in the alert panel */
public final class EditAlertAction extends BaseAction {
  private AlertPanel console;
  /**
   * Null means the alert is taken from the panel's selection each time the action runs.
   */
  private Alert alert;

  public EditAlertAction(AlertPanel console) {
    super(console, ChartActions.EDIT_GLOBAL_ALERT);
    this.console = console;
    // Sets the enabled state at creation instead of waiting for the first selection change.
    refresh();
  }

  public EditAlertAction(AlertPanel console, Alert alert) {
    super(console, ChartActions.EDIT_GLOBAL_ALERT);
    this.console = console;
    this.alert = alert;
    refresh();
  }

  @Override
  public final void reset() {
    Alert val = alert;
    if(val == null) {
      List<Alert> alerts = console.getSelectedAlerts();
      if(CommonUtils.isEmpty(alerts))
        return;
      // Only the first selected alert is edited, even if more are selected when this runs.
      val = alerts.get(0);
    }
    AlertDialog2 dialog = new AlertDialog2(getWindow2(), val, false, true);
    dialog.setVisible(true);
  }

  @Override
  public final void refresh() {
    // A null panel leaves the enabled state as it was.
    if(console == null)
      return;
    // With no fixed alert, the action is enabled only when exactly one alert is selected.
    setEnabled(console.getSelectedCount() == 1 || alert != null);
  }
}
