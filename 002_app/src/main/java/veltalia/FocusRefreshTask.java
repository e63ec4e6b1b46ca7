/*
 * Queued task that reloads expiration dates for the panel held by the given focus listener.
 */
package veltalia;

import task.AbstractTask;

final class FocusRefreshTask extends AbstractTask {
	private FocusRefreshListener listener;

	FocusRefreshTask(FocusRefreshListener listener) {
		this.listener = listener;
	}

	public final void execute() {
		VeltaLiaPanel.loadExpireDates(listener.owner);
	}
}
