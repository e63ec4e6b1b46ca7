package app.strategy.ui;

import app.chart.ChartPanel2;
import app.chart.DataLoadListener;

import javax.swing.SwingUtilities;

/**
 * Counts down the charts reloaded after the replay stopped; the last one brings the controls up to date.
 */
final class ReplayLoadListener implements DataLoadListener {
  private final ReplayPanel panel;
  private final ChartPanel2 chart;

  ReplayLoadListener(ReplayPanel panel, ChartPanel2 chart) {
    this.panel = panel;
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean currentLoad) {
    if (!currentLoad) return;
    chart.repaint();
    synchronized (panel) {
      if (--panel.stopStrategyCount > 0) return;
    }
    SwingUtilities.invokeLater(() -> {
      panel.setCursor(null);
      panel.updateControls();
    });
  }
}
