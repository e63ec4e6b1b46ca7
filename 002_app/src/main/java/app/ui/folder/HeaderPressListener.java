/*
 * Gives a SectionHeader its press and hover feedback: the bevel sinks on press and rises on
 * release, and hovering fills the header with its bottom paint, which is restored to the top paint
 * on exit.
 */
package app.ui.folder;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

final class HeaderPressListener extends MouseAdapter {
	HeaderPressListener(SectionHeader h) {
		header = h;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		header.setBorder(BorderFactory.createLoweredBevelBorder());
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		header.setBorder(BorderFactory.createRaisedBevelBorder());
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		header.fillPaint = header.bottomPaint;
		header.repaint();
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		header.fillPaint = header.topPaint;
		header.repaint();
	}

	private SectionHeader header;
}
