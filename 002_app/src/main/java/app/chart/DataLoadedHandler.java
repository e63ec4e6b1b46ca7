package app.chart;

import app.study.InstrumentOverlay;

/**
 * Updates an instrument overlay with the data of its graph once a data load completes.
 */
final class DataLoadedHandler implements DataLoadListener {
    private InstrumentOverlay overlay;
    private Graph graph;

    DataLoadedHandler(Graph graph, InstrumentOverlay overlay) {
        this.graph=graph; this.overlay=overlay;
    }

    @Override
	public final void dataLoaded(boolean isFinal) {
        // This runs for every callback, whether or not isFinal is set. The new range is applied
        // before the overlay is reset.
        overlay.updateRange(graph.candles, graph.getBarSize(), graph.firstIndex, graph.lastIndex);
        overlay.reset();
    }
}
