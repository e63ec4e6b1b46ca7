/*
 * Runnable queued by ReloadListener that revalidates the listener's trade panel, so its layout is
 * recomputed.
 */
package app.chart.ui;

final class RevalidateTask2 implements Runnable {
	private ReloadListener listener;
	
	
	RevalidateTask2(ReloadListener by_) {
		listener = by_;
	}

	@Override
	public final void run() {	
		listener.panel.revalidate();
	}
}
