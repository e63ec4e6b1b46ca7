/*
 * Runnable queued by PositionListener that has the panel update its flatten button.
 */
package app.optionchain;

final class RefreshTask implements Runnable {

	private PositionListener listener;

	RefreshTask(PositionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.parent.updateFlattenButton();
	}
	
}
