/*
 * Loads bars around a time span, then positions the manager's visible window over that span. When
 * the span reaches the current time, the window is placed near the newest bars instead. It then
 * resets the manager and notifies either the callback or, when there is no callback, the bar
 * listeners.
 */
package app.chart;

import app.bar.Bar;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.service.ServiceHome;

import java.util.Collection;
import java.util.Iterator;

final class WindowAdjustTask extends task.AbstractTask {

    private BarDataManager dataManager;
    private long endTime;
    private long startTime;
    private LoadCallback callback;

    /**
     * The argument order has the end time before the start time.
     */
    WindowAdjustTask(BarDataManager barDataManager, long j, long j2, LoadCallback loadCallback) {
        this.dataManager = barDataManager;
        this.endTime = j;
        this.startTime = j2;
        this.callback = loadCallback;
    }

    @Override
    public final void execute() {
        if (!this.dataManager.acquire()) {
            return;
        }
        try {
            // Fetches computeBarCount(barCount) bars ending at endTime. processBars runs only when
            // bars came back.
            this.dataManager.loadBars(this.endTime, this.dataManager.computeBarCount(this.dataManager.barCount), this.dataManager.barCount);
            if (this.dataManager.finished) {
                return;
            }
            if (this.dataManager.bars.size() > 0) {
                this.dataManager.processBars();
            }
        } catch (MWException e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (this.dataManager.finished) {
                    return;
                }
                // Center the visible window on the bars inside [startTime, endTime]
                if (!CommonUtils.isEmpty((Collection) this.dataManager.bars)) {
                    int i = 0;
                    this.dataManager.startIndex = -1;
                    for (int i2 = 0; i2 < this.dataManager.bars.size(); i2++) {
                        Bar bar = this.dataManager.bars.get(i2);
                        if (bar.getTime() >= this.startTime && bar.getEndTime() <= this.endTime) {
                            if (this.dataManager.startIndex == -1) {
                                this.dataManager.startIndex = i2;
                            }
                            i++;
                        }
                    }
                    // A span reaching the current time overrides the match, and the window starts
                    // 0.8 of barCount from the end. For example, 500 bars and a barCount of 100
                    // give 420, which the shift below turns into 380.
                    if (this.endTime >= ServiceHome.getCurrentTime()) {
                        this.dataManager.startIndex = this.dataManager.bars.size() - ((int) (0.8d * this.dataManager.barCount));
                    }
                    // Shifting back by half the unused window centers the matched bars. For
                    // example, 20 matches starting at 300 with a barCount of 100 give 300 - 40 =
                    // 260, and an endIndex of 360. With no match, startIndex is -1, goes negative
                    // here, and is clamped to 0.
                    this.dataManager.startIndex -= (this.dataManager.barCount - i) / 2;
                    if (this.dataManager.startIndex < 0) {
                        this.dataManager.startIndex = 0;
                    }
                    if (this.dataManager.startIndex >= this.dataManager.bars.size()) {
                        this.dataManager.startIndex = this.dataManager.bars.size() - 1;
                    }
                    // endIndex is capped at the last bar, so near the end the window holds fewer
                    // than barCount bars. For example, with 500 bars a start of 450 gives an end
                    // of 499 rather than 550.
                    this.dataManager.endIndex = this.dataManager.startIndex + this.dataManager.barCount;
                    if (this.dataManager.endIndex >= this.dataManager.bars.size()) {
                        this.dataManager.endIndex = this.dataManager.bars.size() - 1;
                    }
                    this.dataManager.currentBar = this.dataManager.bars.get(this.dataManager.startIndex);
                    this.dataManager.lastBar = this.dataManager.bars.get(this.dataManager.endIndex);
                }
                try {
                    this.dataManager.reset2();
                    // The listeners are told only when there is no callback.
                    if (this.callback != null) {
                        this.callback.dataLoaded(true);
                    } else if (this.dataManager.barListeners != null) {
                        Iterator it = this.dataManager.barListeners.toList().iterator();
                        while (it.hasNext()) {
                            ((BarListener) it.next()).onBarsLoaded(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // Runs on every path after a successful acquire, including the early returns for a
                // finished manager.
                this.dataManager.subscribeTicker(false);
            }
        }
    }
}
