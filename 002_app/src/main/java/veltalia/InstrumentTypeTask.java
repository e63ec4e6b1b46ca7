/*
 * Queued task that reloads expiration dates for the panel held by an instrument type listener.
 */
package veltalia;

import task.AbstractTask;

final class InstrumentTypeTask extends AbstractTask {
	private InstrumentTypeListener listener;

	InstrumentTypeTask(InstrumentTypeListener listener) {
		this.listener = listener;
	}

	public final void execute() {
		VeltaLiaPanel.loadExpireDates(listener.owner);
	}
}
