/*
 * Repaints the owning CollapsiblePanel each time a mouse button is released over a component
 * carrying this listener.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RepaintOnReleaseListener extends MouseAdapter {
	private CollapsiblePanel panel;

	RepaintOnReleaseListener(CollapsiblePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		this.panel.repaint();
	}
}
