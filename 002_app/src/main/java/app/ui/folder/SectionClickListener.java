/*
 * Releasing the mouse on a section's header makes that section the expanded one in its panel.
 */
package app.ui.folder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SectionClickListener extends MouseAdapter {

	SectionClickListener(FolderSection s) {
		section = s;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		section.parent.setActiveSection(section);
	}

	private FolderSection section;
}
