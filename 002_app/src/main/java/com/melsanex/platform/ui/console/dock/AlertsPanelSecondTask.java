/*
 * When executed, posts a new RandomTokenLogTask to the Swing event thread; the AlertsPanel
 * argument is not kept.
 */
package com.melsanex.platform.ui.console.dock;

import javax.swing.SwingUtilities;

import app.table.RandomTokenLogTask;
import task.AbstractTask;

final class AlertsPanelSecondTask extends AbstractTask
{
  AlertsPanelSecondTask(AlertsPanel alertsPanel) {
  }

  @Override
  public void execute() {
    SwingUtilities.invokeLater(new RandomTokenLogTask());
  }
}
