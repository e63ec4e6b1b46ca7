package app.chart;

/** Told when a load that runs on the data queue has finished. */
public interface LoadCallback extends DataLoadListener {
}
