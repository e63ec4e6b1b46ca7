/*
 * When executed, posts a new RandomTokenLoggerD to the Swing event thread; the AlertsPanel given
 * to the constructor is not kept.
 */
package com.melsanex.platform.ui.console.dock;

import app.ui.RandomTokenLoggerD;

import javax.swing.SwingUtilities;

import task.AbstractTask;

final class AlertsPanelFirstTask
    extends AbstractTask {
  
  AlertsPanelFirstTask(AlertsPanel alertsPanel) {
  }
  
  @Override
  public void execute() {
    SwingUtilities.invokeLater(new RandomTokenLoggerD());
  }
}
