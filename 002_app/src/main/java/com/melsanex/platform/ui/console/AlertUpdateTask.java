/*
 * Removes the given alert's row from the alert table on the event thread. The panel's alertRemoved
 * posts it, and it returns early once dispose has nulled the model.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;
import com.melsanex.platform.databean.Alert;

final class AlertUpdateTask implements Runnable
{
  private Alert alert;
  private AlertPanel owner;

  AlertUpdateTask(AlertPanel alertPanel, Alert alert)
  {
    owner = alertPanel;
    this.alert = alert;
  }

  @Override
  public final void run()
  {
    DomTableModel model = owner.alertModel;
    if (model == null) return;
    model.removeRow(alert);
  }
}
