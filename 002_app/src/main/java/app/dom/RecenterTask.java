/*
 * Polls every half second until a deadline and shows the remaining seconds in the panel's status.
 */
package app.dom;

import com.melsanex.common.Context;
import javafx.application.Platform;
import task.Task;

// counts down to the deadline, then rebuilds the rows and ends recentering
final class RecenterTask implements Task {

    private long deadline;
	private DomPanel table;

    RecenterTask(DomPanel table, long deadline) {
        this.table = table;
        this.deadline = deadline;
    }

    @Override
    public final void execute() {
        if (System.currentTimeMillis() >= this.deadline) {
            // The row rebuild and the flag reset run together on the JavaFX application thread.
            Platform.runLater(() -> {
				table.rebuildRows();
				table.setRecentering(false);
			});
            return;
        }
        DomPanel domPanel = this.table;
        Object[] objArr = new Object[1];
        // Whole seconds left, truncated: 2700 ms remaining shows 2.
        objArr[0] = Long.valueOf((this.deadline - System.currentTimeMillis()) / 1000L);
        domPanel.showStatus("MSG_DOM_RECENTERING", objArr);
        // Reschedules itself; only the deadline branch stops the loop.
        Context.scheduleTask(this, 500L);
    }
}
