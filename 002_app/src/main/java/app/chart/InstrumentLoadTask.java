/*
 * Loads bars for another instrument into a bar data manager, aligned to the manager's current
 * bars. It then resets the manager and, unless the manager is finished, notifies the callback and
 * the chart listeners.
 */
package app.chart;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWInstrument;

final class InstrumentLoadTask extends task.AbstractTask {

    private BarDataManager dataManager;
    private MWInstrument instrument;
    private LoadCallback callback;

    InstrumentLoadTask(BarDataManager barDataManager, MWInstrument mWInstrument, LoadCallback loadCallback) {
        this.dataManager = barDataManager;
        this.instrument = mWInstrument;
        this.callback = loadCallback;
    }

    @Override
    public final void execute() {
        this.dataManager.acquire();
        try {
            // Requires at least one loaded bar, because the last bar's end time and the current
            // bar count set the range that is fetched for the instrument.
            this.dataManager.loadInstrumentBars(this.instrument, this.dataManager.bars.get(this.dataManager.bars.size() - 1).getEndTime(), this.dataManager.bars.size());
        } catch (MWException e2) {
            e2.printStackTrace();
        } finally {
            try {
                this.dataManager.reset2();
                // A finished manager gets no notifications, though reset2 has already run.
                if (this.dataManager.finished) {
                    return;
                }
                if (this.callback != null) {
                    this.callback.dataLoaded(true);
                }
                if (this.dataManager.barListeners != null) {
                    for (ChartEventListener l : this.dataManager.barListeners.getAll()) {
                        l.onLoaded(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
