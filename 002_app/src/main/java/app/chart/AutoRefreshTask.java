/*
 * Refreshes a bar data manager's time frames and, when that reports a change, resets the manager
 * and tells every registered bar listener that bars loaded. Unlike the load tasks, it has no
 * acquire() step.
 */
package app.chart;

import java.util.Iterator;

final class AutoRefreshTask extends task.AbstractTask {

    private BarDataManager dataManager;

    private AutoRefreshTask(BarDataManager barDataManager) {
        this.dataManager = barDataManager;
    }

    /**
     * The byte argument is unused; this constructor only delegates to the private one.
     */
    AutoRefreshTask(BarDataManager barDataManager, byte b) {
        this(barDataManager);
    }

    @Override
    public final void execute() {
        boolean z;
        try {
            z = this.dataManager.fillTimeFrames();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception counts as no change, so the manager is not reset and no listener is
            // notified.
            z = false;
        }
        if (z) {
            try {
                this.dataManager.reset2();
                if (this.dataManager.barListeners != null) {
                    Iterator it = this.dataManager.barListeners.toList().iterator();
                    while (it.hasNext()) {
                        ((BarListener) it.next()).onBarsLoaded(true);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
