/*
 * Runs the chart panel's validate when the runnable is executed.
 */
package app.chart;

final class ValidateRunnable implements Runnable {
    private ChartPanel2 chartPanel;

    ValidateRunnable(ChartPanel2 chartPanel) {
        this.chartPanel=chartPanel;
    }

    @Override
	public final void run() {
        chartPanel.validate();
    }
}
