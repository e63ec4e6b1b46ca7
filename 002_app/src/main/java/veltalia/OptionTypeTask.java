/*
 * Queued task that reloads expiration dates for the panel held by an option type listener.
 */
package veltalia;

import task.AbstractTask;

final class OptionTypeTask extends AbstractTask {
	private OptionTypeListener listener;

	OptionTypeTask(OptionTypeListener listener) {
		this.listener = listener;
	}

	public final void execute() {
		VeltaLiaPanel.loadExpireDates(listener.owner);
	}
}
