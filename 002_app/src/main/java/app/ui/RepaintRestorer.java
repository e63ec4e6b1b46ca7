/*
 * Runnable that turns repainting back on for the glass pane's parent window.
 */
package app.ui;

final class RepaintRestorer implements Runnable {

	private ResizeGlassPane target;
	RepaintRestorer(ResizeGlassPane ui) {
		target = ui;
	}
	
	@Override
	public final void run() {
		target.parentWindow.setIgnoreRepaint(false);
	}
}
