/*
 * Reloads a bar data manager's data and resets it. Unless the manager is finished, it then loads a
 * window of count bars at the position shiftWindow derives from index.
 */
package app.chart;

import com.melsanex.common.MWException;

final class ReloadTask extends task.AbstractTask {

    private BarDataManager dataManager;
    private int index;
    private int count;

    ReloadTask(BarDataManager barDataManager, int i, int i2) {
        this.dataManager = barDataManager;
        this.index = i;
        this.count = i2;
    }

    @Override
    public final void execute() {
        if (!this.dataManager.acquire()) {
            return;
        }
        try {
            this.dataManager.reloadInservice();
        } catch (MWException e) {
            e.printStackTrace();
        } finally {
            this.dataManager.reset2();
            if (this.dataManager.finished) {
                return;
            }
            // This runs even when the reload threw MWException, because it sits in the finally
            // block.
            this.dataManager.loadWindow(this.dataManager.shiftWindow(this.index), this.count, true);
        }
    }
}
