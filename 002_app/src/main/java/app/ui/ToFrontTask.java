package app.ui;

/**
 * Raises the window when run, e.g. through invokeLater after it has been shown.
 */
final class ToFrontTask implements Runnable {

	private CursorDataWindow window;

	ToFrontTask(CursorDataWindow window) {
		this.window = window;
	}

	@Override
	final public void run() {
		window.toFront();
	}

}
