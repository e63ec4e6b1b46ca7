/*
 * Refreshes bars through loadBars. Once acquire succeeds, bars for the given time and index range
 * are fetched and the manager is reset. The callback and then the bar listeners are told about it.
 */
package app.chart;

import com.melsanex.common.MWException;

import java.util.Iterator;

final class RangeRefreshTask extends task.AbstractTask {

    private BarDataManager dataManager;
    private long startTime;
    private int startIndex;
    private int endIndex;
    private LoadCallback callback;

    RangeRefreshTask(BarDataManager barDataManager, long j, int i, int i2, LoadCallback loadCallback) {
        this.dataManager = barDataManager;
        this.startTime = j;
        this.startIndex = i;
        this.endIndex = i2;
        this.callback = loadCallback;
    }

    @Override
    public final void execute() {
        // A refused acquire ends the task with no reset, no notification and no ticker call.
        if (!this.dataManager.acquire()) {
            return;
        }
        try {
            this.dataManager.loadBars(this.startTime, this.startIndex, this.endIndex);
        } catch (MWException e) {
            this.dataManager.handleError(e);
        } finally {
            try {
                this.dataManager.reset2();
                // A finished manager skips both notifications, but the nested finally still calls
                // subscribeTicker(false).
                if (this.dataManager.finished) {
                    return;
                }
                if (this.callback != null) {
                    this.callback.dataLoaded(true);
                }
                if (this.dataManager.barListeners != null) {
                    Iterator it = this.dataManager.barListeners.toList().iterator();
                    while (it.hasNext()) {
                        ((BarListener) it.next()).onBarsLoaded(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.dataManager.subscribeTicker(false);
            }
        }
    }
}
