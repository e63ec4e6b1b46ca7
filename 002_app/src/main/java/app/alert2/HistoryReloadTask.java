/*
 * Event-thread task queued by AlertHistoryFrame.dataReloaded; it replaces every table row with the
 * current AlertDirectory history.
 */
package app.alert2;

import com.melsanex.platform.databean.AlertDirectory;

final class HistoryReloadTask implements Runnable {
	HistoryReloadTask(AlertHistoryFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.historyModel.setRows(AlertDirectory.getHistory());
	}

	private AlertHistoryFrame owner;
}
