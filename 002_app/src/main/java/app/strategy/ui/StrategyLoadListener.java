package app.strategy.ui;

import app.chart.ChartPanel2;
import app.chart.DataLoadListener;

import javax.swing.SwingUtilities;

/**
 * Counts down the charts reloaded for a play-all run; the last one brings the controls up to date.
 */
final class StrategyLoadListener implements DataLoadListener {
  private final ReplayPanel panel;
  private final ChartPanel2 chart;

  StrategyLoadListener(ReplayPanel panel, ChartPanel2 chart) {
    this.panel = panel;
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean currentLoad) {
    if (!currentLoad) return;
    chart.repaint();
    synchronized (panel) {
      if (--panel.refreshStrategyCount > 0) return;
    }
    SwingUtilities.invokeLater(() -> {
      panel.setCursor(null);
      panel.updateControls();
    });
  }
}
