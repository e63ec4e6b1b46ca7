/*
 * Passes enter, exit, move and drag events from a CollapsiblePanel and its buttons to the owner's
 * data-view mouse handler, when a data view exists, so the chart still tracks the pointer over the
 * panel. Enter and exit also call handleMouse to collapse or restore the panel.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelHoverListener extends MouseAdapter {
	private CollapsiblePanel panel;

	PanelHoverListener(CollapsiblePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		if (this.panel.owner.getDataView() != null) {
			this.panel.owner.getDataView().getMouseHandler().mouseEntered(e);
		}

		this.panel.handleMouse(e);
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		if (this.panel.owner.getDataView() != null) {
			this.panel.owner.getDataView().getMouseHandler().mouseExited(e);
		}

		this.panel.handleMouse(e);
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		// Moves are only passed on; the panel resizes only on enter and exit events.
		if (this.panel.owner.getDataView() != null) {
			this.panel.owner.getDataView().getMouseHandler().mouseMoved(e);
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (this.panel.owner.getDataView() != null) {
			this.panel.owner.getDataView().getMouseHandler().mouseDragged(e);
		}
	}
}
