/*
 * Queued task that calls stop on each Refreshable registered with the model, looping over a copy
 * of the listener list so concurrent registration cannot break the iteration.
 */
package app.columns;

import task.AbstractTask;

import java.util.ArrayList;
import java.util.List;

final class NotifyRemovedTask extends AbstractTask {

	private DomTableModel model;
	private List items;

	NotifyRemovedTask(final DomTableModel model, final List items) {
		this.model = model;
		this.items = items;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		final var alias = model.listeners;
		for (final var refreshable : new ArrayList<Refreshable>(alias))
			refreshable.stop();
	}

}
