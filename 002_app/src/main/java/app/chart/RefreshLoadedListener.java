package app.chart;

import java.util.List;

/**
 * Reloads every graph of the chart panel once data has been loaded.
 */
final class RefreshLoadedListener implements DataLoadListener {
    private ChartPanel2 chartPanel;

    RefreshLoadedListener(ChartPanel2 chartPanel) {
        this.chartPanel=chartPanel;
    }

    @Override
	public final void dataLoaded(boolean finalLoad) {
        // Runs on every callback, final or not.
        for(Graph g:chartPanel.graphs) {
            g.reloadChildWaves();
        }
    }
}
