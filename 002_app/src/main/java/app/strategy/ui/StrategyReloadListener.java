package app.strategy.ui;

import app.chart.ChartPanel2;
import app.chart.DataLoadListener;

import javax.swing.SwingUtilities;

/**
 * Counts down the charts reloaded when the replay is switched on; the last one re-enables the controls.
 */
final class StrategyReloadListener implements DataLoadListener {
  private final ReplayPanel panel;
  private final ChartPanel2 chart;

  StrategyReloadListener(ReplayPanel panel, ChartPanel2 chart) {
    this.panel = panel;
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean currentLoad) {
    if (!currentLoad) return;
    chart.repaint();
    synchronized (panel) {
      if (--panel.replayStrategyCount > 0) return;
    }
    SwingUtilities.invokeLater(() -> {
      panel.setCursor(null);
      panel.updateControls();
    });
  }
}
