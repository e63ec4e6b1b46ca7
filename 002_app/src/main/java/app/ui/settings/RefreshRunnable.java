/*
 * Queued on the event thread after OK, this returns keyboard focus to the chart's main graph.
 */
package app.ui.settings;

final class RefreshRunnable implements Runnable {
	private OkListener2 listener;
	
	RefreshRunnable(OkListener2 listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.dialog.chartWindow.getDataView().getMainGraph().requestFocus();
	}
}
