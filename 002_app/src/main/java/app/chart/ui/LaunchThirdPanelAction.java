/*
 * Each execute queues a new RandomCodeTask on the Swing event thread; the host argument is not
 * kept.
 */
package app.chart.ui;

import app.license2.RandomCodeTask;
import task.AbstractTask;

import javax.swing.SwingUtilities;

final class LaunchThirdPanelAction extends AbstractTask {
  LaunchThirdPanelAction(AnalysisHost chart) {}

  @Override
  public final void execute() { SwingUtilities.invokeLater(new RandomCodeTask()); }
}
