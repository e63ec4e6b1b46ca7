/*
 * Lays out the graphs of the listener's chart panel again, then repaints it.
 */
package app.chart;

final class RepaintRunnable implements Runnable {
    private BarSizeChangeListener listener;

    RepaintRunnable(BarSizeChangeListener listener) {
        this.listener=listener;
    }

    @Override
	public final void run() {
        listener.chartPanel.layoutGraphs2();
        listener.chartPanel.repaint();
    }
}
