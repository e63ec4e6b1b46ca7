/*
 * Runnable that moves keyboard focus to the panel's search field when run.
 */
package veltalia;

final class FocusSearchFieldTask implements Runnable {

	private VeltaLiaPanel4 panel;

	FocusSearchFieldTask(VeltaLiaPanel4 panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.searchField.requestFocus();

	}

}
