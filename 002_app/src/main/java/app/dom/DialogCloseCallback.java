package app.dom;

import app.action.CompletionCallback;

/**
 * Resets the cursor, then closes the dialog on success or refreshes its controls otherwise.
 */
final class DialogCloseCallback implements CompletionCallback {
	private ClosePositionDialog2 dialog;

	DialogCloseCallback(final ClosePositionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onComplete(final boolean completed) {
		// A null cursor makes the dialog inherit its parent's cursor, so the cursor is restored on
		// both outcomes.
		this.dialog.setCursor(null);
		if (completed) {
			// Close the window on success
			this.dialog.setVisible(false);
			this.dialog.dispose();
		} else {
			// On failure the dialog stays open and its controls are refreshed to the current
			// state.
			this.dialog.updateControls();
		}
	}
}
