/*
 * Queued task that calls start on each Refreshable registered with the model, looping over a copy
 * so listeners added or removed meanwhile cannot disturb the loop.
 */
package app.columns;

import task.AbstractTask;

import java.util.ArrayList;
import java.util.List;

final class NotifyAddedTask extends AbstractTask {

	private DomTableModel model;
	private List items;

	NotifyAddedTask(final DomTableModel model, final List items) {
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
			refreshable.start();
	}

}
