package app.actions;

import app.chart.ui.ChartFrame;

/** This one should bring the window back to front */
final class BringToFrontTask implements Runnable {
  private ChartFrame chart;

  BringToFrontTask(ChartFrame chart) {
    this.chart = chart;
  }
  @Override
  public final void run() {
    // Raises the given chart frame. It is queued with invokeLater after the frame is shown.
    chart.toFront();
  }
}
