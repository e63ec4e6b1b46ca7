/*
 * Asks a bar data manager to load bars from a time with a callback, passing twice the requested
 * count as the second argument. For example, a barCount of 50 passes 100 and 50.
 */
package app.chart;

final class ScaledLoadTask extends task.AbstractTask {

    private BarDataManager dataManager;
    private long time;
    private int barCount;
    private LoadCallback callback;

    ScaledLoadTask(BarDataManager barDataManager, long j, int i, LoadCallback loadCallback) {
        this.dataManager = barDataManager;
        this.time = j;
        this.barCount = i;
        this.callback = loadCallback;
    }

    @Override
    public final void execute() {
        this.dataManager.loadBarsWithCallback(this.time, this.barCount << 1, this.barCount, this.callback);
    }
}
