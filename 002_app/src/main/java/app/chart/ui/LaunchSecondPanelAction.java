/*
 * Each execute queues a new FormatWarmupTask on the Swing event thread; the host argument is not
 * kept.
 */
package app.chart.ui;

import app.license2.FormatWarmupTask;
import task.AbstractTask;

import javax.swing.SwingUtilities;

final class LaunchSecondPanelAction extends AbstractTask {
  LaunchSecondPanelAction(AnalysisHost chart) {}

  @Override
  public final void execute() { SwingUtilities.invokeLater(new FormatWarmupTask()); }
}
