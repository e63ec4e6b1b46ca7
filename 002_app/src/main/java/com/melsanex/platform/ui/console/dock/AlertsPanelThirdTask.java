/*
 * When executed, posts a new RandomTokenLogTaskAlt to the Swing event thread; the AlertsPanel
 * argument is not kept.
 */
package com.melsanex.platform.ui.console.dock;

import javax.swing.SwingUtilities;

import app.table.RandomTokenLogTaskAlt;
import task.AbstractTask;

final class AlertsPanelThirdTask
    extends AbstractTask
{
  AlertsPanelThirdTask(AlertsPanel alertsPanel) {
  }

  @Override
  public void execute() {
    SwingUtilities.invokeLater(new RandomTokenLogTaskAlt());
  }
}
