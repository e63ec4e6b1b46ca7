/*
 * Sends mouse motion on a ResizeGlassPane to its resize logic. Plain moves update the edge and
 * cursor, while drags set the pane's blocksMouse and resize the parent window.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class ResizeMotionListener implements MouseMotionListener {

	private ResizeGlassPane target;

	ResizeMotionListener(ResizeGlassPane ui) {
		target = ui;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		if (!target.isParentResizable()) return;
		// Moves that report a pressed button are ignored.
		if (e.getButton() != 0) return;
		target.updateResizeEdge(e.getPoint());
		target.updateCursor(e);
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!target.isParentResizable()) return;
		// Set before resizeTo so contains() claims every point until release.
		target.blocksMouse = true;
		target.resizeTo(e);
	}
}
