/*
 * Refreshes the host's charts first, then validates its layout.
 */
package app.chart.ui;

final class ValidateLayoutTask implements Runnable {
  private AnalysisHost chart;

  ValidateLayoutTask(AnalysisHost ch) { this.chart = ch; }

  @Override
  public final void run() {
    chart.refreshCharts();
    chart.validate();
  }  
}
