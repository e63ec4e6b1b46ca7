/*
 * Runs the chart panel's validate when the runnable is executed.
 */
package app.chart;

final class ValidateLaterRunnable implements Runnable {
    private ChartPanel2 chartPanel;

    ValidateLaterRunnable(ChartPanel2 chartPanel) {
        this.chartPanel=chartPanel;
    }

    @Override
	public final void run() {
        chartPanel.validate();
    }
}
