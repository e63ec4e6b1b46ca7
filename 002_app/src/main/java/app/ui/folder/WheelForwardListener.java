/*
 * Passes wheel events from a section's item canvas to its scroll pane so that the wheel scrolls
 * the items.
 */
package app.ui.folder;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class WheelForwardListener implements MouseWheelListener {

	WheelForwardListener(FolderSection s) {
		section = s;
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e) {
		section.scrollPane.dispatchEvent(e);
	}

	private FolderSection section;
}
