package app.dom;

/*
 * Clicks the auto trail button of the dialog; run on the Swing thread.
 */
final class IxlaNorRunnable2 implements Runnable {
	private TrailWindowAdapter adapter;

	IxlaNorRunnable2(final TrailWindowAdapter a) {
		super();
		this.adapter = a;
	}

	@Override
	public final void run() {
		// doClick fires the button's action listeners as if the user had pressed it.
		this.adapter.dialog.ixlaNorButton.doClick();
	}
}
