/*
 * Handles clicks, presses and crossings on a ResizeGlassPane. A release ends any resize by
 * clearing the edge and blocksMouse.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class ResizeMouseListener implements MouseListener {

	private ResizeGlassPane target;
	
	ResizeMouseListener(ResizeGlassPane ui) {
		target = ui;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		target.clearResize();
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		if (!target.isParentResizable()) return;
		// During a drag, entering or leaving keeps the chosen edge and cursor unchanged.
		if (!target.blocksMouse) {
			target.updateResizeEdge(e.getPoint());
			target.updateCursor(e);
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		if (!target.isParentResizable()) return;
		if (!target.blocksMouse) {
			target.updateResizeEdge(e.getPoint());
			target.updateCursor(e);
		}
	}

	@Override
	public final void mouseClicked(MouseEvent e) {}
}
