/*
 * Adds one alert to the alert table on the event thread, skipping it if the model already holds it
 * or the panel has been disposed.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;
import com.melsanex.platform.databean.Alert;

final class AlertAddTask implements Runnable
{
  private Alert alert;
  private AlertPanel owner;

  AlertAddTask(AlertPanel alertPanel, Alert alert)
  {
    owner = alertPanel;
    this.alert = alert;
  }

  @Override
  public final void run()
  {
    DomTableModel model = owner.alertModel;
    if (model == null) return;
    if (!model.contains(alert)) model.addRow(alert);
  }
}
