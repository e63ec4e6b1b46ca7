/*
 * Re-lays and repaints the item grid when its canvas is resized, but only while the canvas is
 * shown and has a positive width.
 */
package app.ui.folder;

import app.api.DrawingPanel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

	ResizeListener(ItemPanel p, DrawingPanel c) {
		panel = p;
		component = c;
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		if (!component.isShowing() || panel.getWidth() <= 0) return;
		panel.deselectAll();
		panel.repaintAll();
	}

	private DrawingPanel component;
	private ItemPanel panel;
}
