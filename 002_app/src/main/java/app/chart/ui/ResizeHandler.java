/*
 * Lays out the host's charts again each time the watched component reports a resize.
 */
package app.chart.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeHandler extends ComponentAdapter {
  private AnalysisHost chart;

  ResizeHandler(AnalysisHost chart) {
    this.chart = chart;
  }
  
  @Override
  public final void componentResized(ComponentEvent e) { chart.layoutCharts(); }
}
