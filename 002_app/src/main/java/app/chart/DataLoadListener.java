package app.chart;

/**
 * A listener triggered after new data has been loaded.
 */
public interface DataLoadListener {
    /**
     * Called once data has been loaded.
     * 
     * @param currentLoad <code>true</code> if the current load has completed.
     */
    void dataLoaded(boolean currentLoad);
}
