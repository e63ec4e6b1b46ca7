/*
 * Queued task that runs the search of the panel held by a search button listener.
 */
package veltalia;

import task.AbstractTask;

final class SearchButtonTask extends AbstractTask {
	private SearchButtonListener listener;

	SearchButtonTask(SearchButtonListener listener) {
		this.listener = listener;
	}

	public final void execute() {
		listener.owner.search();
	}
}
