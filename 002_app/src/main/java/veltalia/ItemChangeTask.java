/*
 * Queued task that reloads strike prices for the panel held by an item change listener.
 */
package veltalia;

import task.AbstractTask;

final class ItemChangeTask extends AbstractTask {
	private ItemChangeListener listener;

	ItemChangeTask(ItemChangeListener listener) {
		this.listener = listener;
	}

	public final void execute() {
		VeltaLiaPanel.loadStrikePrices(listener.owner);
	}
}
